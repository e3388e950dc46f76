package cn.evmerix.data.data.callBack;

import cn.evmerix.data.http.apiBean.ApiErrorBean;

/**
 * Result of one request: onSuccess or onError, then always onComplete.
 */
public interface DataCallBack<T> {
    void onSuccess(T data);

    void onError(ApiErrorBean error);

    void onComplete();
}
