package cn.evmerix.data.data.callBack;

import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ListData;

/**
 * Result of one page request: onSuccess or onError, then always onComplete.
 */
public interface DataListCallBack<T> {
    void onSuccess(ListData<T> data);

    void onError(ApiErrorBean error);

    void onComplete();
}
