/*
 * Common view of a reply envelope: status code, success test and message text.
 */
package cn.evmerix.data.http;

public interface IApiResponse {
    int getCode();

    void setCode(int code);

    boolean isSuccess();

    String getInfo();

    void setInfo(String info);
}
