/*
 * Fetches one page of banners. getBannerList puts page, size, id and position into a query map,
 * creates the call through the shared GeneralApi instance, registers it with addApiCall, then
 * enqueues it, so the BannerBean list arrives later through the callback.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.banner.BannerBean;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.generalProvider.base.BaseGeneralRepository;
import cn.evmerix.data.http.generalApi.GeneralApi;
import cn.evmerix.data.http.generalCallback.GeneralApiListCallBack;

import java.util.Map;

import retrofit2.Call;

public class BannerRepository extends BaseGeneralRepository {

    public static String LOGIC_SERVICE = "sy-api/";

    @Override
    public String getMethodUrl(String method) {
        // Prefixes with LOGIC_SERVICE, so ad:banners becomes sy-api/ad:banners.
        return LOGIC_SERVICE + method;
    }

    public void getBannerList(int page, int size, String id, String position, DataListCallBack<BannerBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addSize(size)
                .addParam("id", id)
                .addParam("position", position)
                .build();
        Call listCall = GeneralApi.getInstance().getDataPageList(getMethodUrl("ad:banners"), params);
        addApiCall(listCall);
        listCall.enqueue(new GeneralApiListCallBack<>(BannerBean.class, callBack));
    }

}
