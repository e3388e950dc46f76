/*
 * Page counterpart of GeneralApiCallBack, with the same control flow and single token refresh, but
 * the data is a page whose items are each converted from JsonObject to cls. Error bodies of failed
 * HTTP replies are read by GeneralApiCallBack.errorOf. The caller gets onSuccess or onError, then
 * onComplete, except when the call is cancelled, which reports nothing.
 */
package cn.evmerix.data.http.generalCallback;

import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.generalProvider.TokenRepository;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.http.ApiErrorCode;
import cn.evmerix.data.http.apiBean.AccessTokenBean;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseListBean;
import cn.evmerix.data.http.apiBean.ListData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the page envelope into onSuccess(ListData of cls) or onError(ApiErrorBean), then onComplete,
 * with the same token refresh as GeneralApiCallBack.
 */
public class GeneralApiListCallBack<T> implements Callback<ApiResponseListBean<JsonObject>> {
    private final Class<T> cls;
    private final DataListCallBack<T> callBack;
    /**
     * Shared with the re-enqueued clone, which reuses this instance, so it allows at most one
     * refresh per callback.
     */
    private boolean retried;

    public GeneralApiListCallBack(Class<T> cls, DataListCallBack<T> callBack) {
        this.cls = cls;
        this.callBack = callBack;
    }

    @Override
    public void onResponse(Call<ApiResponseListBean<JsonObject>> call, Response<ApiResponseListBean<JsonObject>> response) {
        ApiResponseListBean<JsonObject> body = response.body();
        // A bodiless 401 is recognised by its HTTP code, since a missing body counts as code 0.
        if (isTokenOverdue(response.code(), body == null ? 0 : body.getCode())) {
            refreshAndRetry(call);
            return;
        }
        if (response.isSuccessful() && body != null) {
            if (body.isSuccess()) {
                // toListData never returns null, so a success without data reaches onSuccess as an
                // empty list.
                callBack.onSuccess(toListData(body.getData()));
            } else {
                callBack.onError(ApiErrorBean.create(body.getCode(), body.getInfo()));
            }
        } else {
            callBack.onError(GeneralApiCallBack.errorOf(response));
        }
        callBack.onComplete();
    }

    @Override
    public void onFailure(Call<ApiResponseListBean<JsonObject>> call, Throwable t) {
        if (call.isCanceled()) {
            return;
        }
        callBack.onError(ApiErrorBean.create(t.getMessage()));
        callBack.onComplete();
    }

    private ListData<T> toListData(ListData<JsonObject> page) {
        // A null page or a null list gives an empty list; otherwise items are converted in server
        // order with one Gson per page, e.g. three JsonObjects give three cls instances.
        List<T> list = new ArrayList<>();
        if (page != null && page.getList() != null) {
            Gson gson = new Gson();
            for (JsonObject item : page.getList()) {
                list.add(gson.fromJson(item, cls));
            }
        }
        ListData<T> listData = new ListData<>();
        // Only the converted list is carried into the new page object.
        listData.setList(list);
        return listData;
    }

    private boolean isTokenOverdue(int httpCode, int code) {
        return (code == ApiErrorCode.ERROR_TOKEN_OVERDUE || httpCode == 401) && !retried && AccountRepository.isLogin();
    }

    private void refreshAndRetry(final Call<ApiResponseListBean<JsonObject>> call) {
        retried = true;
        new TokenRepository().refreshToken(AccountRepository.getRefreshToken(), new DataCallBack<AccessTokenBean>() {
            @Override
            public void onSuccess(AccessTokenBean data) {
                // The refresh callback sends no onComplete; the retried call produces it through
                // this instance.
                call.clone().enqueue(GeneralApiListCallBack.this);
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
}
