/*
 * An error result behind IApiResponse. It holds either a server "detail" message or the OAuth
 * "error" fields returned by the gateway, and isSuccess is always false. getInfo prefers detail,
 * and otherwise maps two gateway error codes to user-facing messages.
 */
package cn.evmerix.data.http.apiBean;

import android.text.TextUtils;

import cn.evmerix.data.http.ApiErrorCode;
import cn.evmerix.data.http.IApiResponse;

public class ApiErrorBean implements IApiResponse {

    private int status;
    private String detail; //服务器返回

    //gateway返回
    private String error; //用户名密码错误返回 invalid_grant 用户名或密码错误
    private String error_description;   //错误 描述

    @Override
    public int getCode() {
        return status;
    }

    @Override
    public void setCode(int code) {
        status = code;
    }


    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public String getInfo() {
        // Worked cases with an empty detail: error "invalid_grant" gives "账号或密码不正确",
        // "unauthorized" gives "账号被禁", and any other value is returned as is, which may be null.
        if (TextUtils.isEmpty(detail)) {
            if (!TextUtils.isEmpty(error) && error.equals("invalid_grant")) {
                return "账号或密码不正确";
            } else if (!TextUtils.isEmpty(error) && "unauthorized".equals(error)) {
                return "账号被禁";
            }
            return error;
        } else {
            return detail == null ? "" : detail;
        }
    }

    @Override
    public void setInfo(String info) {
        // setInfo writes detail, so after it is called getInfo ignores the gateway error mapping.
        this.detail = info;
    }

    /**
     * Without a code, the bean gets ERROR_APP, marking the failure as raised on the app side.
     */
    public static ApiErrorBean create(String errorMsg) {
        ApiErrorBean bean = new ApiErrorBean();
        bean.status = ApiErrorCode.ERROR_APP;
        bean.detail = errorMsg;
        return bean;
    }

    public static ApiErrorBean create(int code, String errorMsg) {
        ApiErrorBean bean = new ApiErrorBean();
        bean.status = code;
        bean.detail = errorMsg;
        return bean;
    }
}
