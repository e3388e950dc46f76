package cn.evmerix.data.http.apiBean;

import cn.evmerix.data.http.ApiErrorCode;
import cn.evmerix.data.http.IApiResponse;

/**
 * Envelope of every page reply: {"code":0,"message":"ok","data":{"list":[...],"total":N,"page":P,"size":S}}.
 */
public class ApiResponseListBean<T> implements IApiResponse {
    private int code;
    private String message;
    private ListData<T> data;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public boolean isSuccess() {
        return code == ApiErrorCode.CODE_SUCCESS;
    }

    @Override
    public String getInfo() {
        return message;
    }

    @Override
    public void setInfo(String info) {
        this.message = info;
    }

    public ListData<T> getData() {
        return data;
    }
}
