/*
 * Integer status codes shared by API result handling; ApiErrorBean.create(String) uses ERROR_APP
 * as its default code.
 */
package cn.evmerix.data.http;

public class ApiErrorCode {
    public final static int CODE_SUCCESS = 0;//请求成功

    public static final int ERROR_TOKEN_OVERDUE = -4;   //token过期,重新刷新token


    //病危情况处理(应用层)
    public static final int ERROR_APP = -10080;
    public static final int ERROR_NET_CONNET = -10090;//网络连接失败
    public static final int ERROR_LIMIT = 401;//限流
}
