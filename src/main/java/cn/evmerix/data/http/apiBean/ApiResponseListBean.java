package cn.evmerix.data.http.apiBean;

/**
 * Envelope of every page reply: {"code":0,"message":"ok","data":{"list":[...],"total":N,"page":P,"size":S}}.
 */
public class ApiResponseListBean<T> extends ApiResponseBean<ListData<T>> {
}
