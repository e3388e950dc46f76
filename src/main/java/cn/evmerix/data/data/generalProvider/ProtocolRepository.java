/*
 * Fetches one page of protocol entries filtered by position and hands the decoded ProtocolBean
 * list to the caller's list callback.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.protocol.ProtocolBean;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.generalProvider.base.BaseGeneralRepository;
import cn.evmerix.data.http.generalApi.GeneralApi;
import cn.evmerix.data.http.generalCallback.GeneralApiListCallBack;

import java.util.Map;

import retrofit2.Call;

public class ProtocolRepository extends BaseGeneralRepository {
    public static String LOGIC_SERVICE = "sy-api/";

    @Override
    public String getMethodUrl(String url) {
        return LOGIC_SERVICE + url;
    }

    public void getProtocolList(String position, int page, int pageSize, DataListCallBack<ProtocolBean> callBack) {
        // page and pageSize go through the builder's addPage and addSize, as in the other paged
        // lookups, while position is sent as given.
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addSize(pageSize)
                .addParam("position", position)
                .build();
        // getDataPageList returns a raw Call, so the element type is fixed only by the
        // ProtocolBean class given to GeneralApiListCallBack.
        Call call = GeneralApi.getInstance().getDataPageList(getMethodUrl("info:protocols"), params);

        addApiCall(call);
        call.enqueue(new GeneralApiListCallBack<>(ProtocolBean.class, callBack));
    }
}
