/*
 * Retrofit callback that unwraps the envelope: data arrives as a raw JsonObject and is converted
 * to cls with a new Gson only when the body reports success. A token-overdue reply is sent to
 * refreshAndRetry, which enqueues a clone of the same call with this same callback instance, so
 * the retried flag allows one refresh per callback. Other outcomes reach the DataCallBack as
 * onSuccess or onError, then onComplete; a cancelled call reports nothing.
 */
package cn.evmerix.data.http.generalCallback;

import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.TokenRepository;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.http.ApiErrorCode;
import cn.evmerix.data.http.apiBean.AccessTokenBean;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseBean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the envelope into onSuccess(data as cls) or onError(ApiErrorBean), then onComplete. An overdue
 * token (code -4, or HTTP 401 while logged in) is refreshed once and the request sent again.
 */
public class GeneralApiCallBack<T> implements Callback<ApiResponseBean<JsonObject>> {
    private final Class<T> cls;
    private final DataCallBack<T> callBack;
    /**
     * Set before the first refresh; because the clone reuses this instance, a second overdue reply
     * falls through to the normal error path instead of refreshing again.
     */
    private boolean retried;

    public GeneralApiCallBack(Class<T> cls, DataCallBack<T> callBack) {
        this.cls = cls;
        this.callBack = callBack;
    }

    @Override
    public void onResponse(Call<ApiResponseBean<JsonObject>> call, Response<ApiResponseBean<JsonObject>> response) {
        ApiResponseBean<JsonObject> body = response.body();
        // Checked before isSuccessful, because Retrofit gives no body for a 401; a missing body
        // counts as code 0, so then only the HTTP status can trigger the refresh.
        if (isTokenOverdue(response.code(), body == null ? 0 : body.getCode())) {
            refreshAndRetry(call);
            return;
        }
        if (response.isSuccessful() && body != null) {
            if (body.isSuccess()) {
                JsonObject data = body.getData();
                // A null data field gives onSuccess(null), so callers must accept null even on
                // success.
                callBack.onSuccess(data == null ? null : new Gson().fromJson(data, cls));
            } else {
                callBack.onError(ApiErrorBean.create(body.getCode(), body.getInfo()));
            }
        } else {
            callBack.onError(errorOf(response));
        }
        callBack.onComplete();
    }

    @Override
    public void onFailure(Call<ApiResponseBean<JsonObject>> call, Throwable t) {
        // A cancelled call ends silently: neither onError nor onComplete is called.
        if (call.isCanceled()) {
            return;
        }
        callBack.onError(ApiErrorBean.create(t.getMessage()));
        callBack.onComplete();
    }

    private boolean isTokenOverdue(int httpCode, int code) {
        // Only a logged-in user is refreshed; without login a 401 goes to errorOf as an ordinary
        // error.
        return (code == ApiErrorCode.ERROR_TOKEN_OVERDUE || httpCode == 401) && !retried && AccountRepository.isLogin();
    }

    private void refreshAndRetry(final Call<ApiResponseBean<JsonObject>> call) {
        retried = true;
        new TokenRepository().refreshToken(AccountRepository.getRefreshToken(), new DataCallBack<AccessTokenBean>() {
            @Override
            public void onSuccess(AccessTokenBean data) {
                // No onComplete here; the retried request delivers it later through onResponse or
                // onFailure of this same instance.
                call.clone().enqueue(GeneralApiCallBack.this);
            }

            @Override
            public void onError(ApiErrorBean error) {
                callBack.onError(error);
                callBack.onComplete();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Error body of a failed reply ({"status":..,"detail":..} or the OAuth {"error":..}); when it cannot be
     * read, the HTTP status code and message.
     */
    static ApiErrorBean errorOf(Response<?> response) {
        try {
            ApiErrorBean errorBean = new Gson().fromJson(response.errorBody().string(), ApiErrorBean.class);
            if (errorBean != null) {
                return errorBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ApiErrorBean.create(response.code(), response.message());
    }
}
