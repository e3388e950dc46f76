/*
 * Requests payment data for an order from three pay endpoints, one per channel. Each posts the
 * same PostPayParmBean and decodes the reply into a channel-specific bean. All three follow one
 * pattern: prefix the path, pass the call to addApiCall, then enqueue it so the result arrives on
 * the callback.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.bean.pay.AlipayBean;
import cn.evmerix.data.data.bean.pay.PostPayParmBean;
import cn.evmerix.data.data.bean.pay.SelfCoinBean;
import cn.evmerix.data.data.bean.pay.WxPayBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.base.BaseGeneralRepository;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.generalApi.GeneralApi;
import cn.evmerix.data.http.generalCallback.GeneralApiCallBack;

import com.google.gson.JsonObject;

import retrofit2.Call;

public class PayRepository extends BaseGeneralRepository {
    /**
     * Each repository keeps its own copy of this prefix, so changing it here does not affect the
     * others.
     */
    public static String LOGIC_SERVICE = "sy-api/";

    @Override
    public String getMethodUrl(String url) {
        return LOGIC_SERVICE + url;
    }

    /**
     * Only the endpoint and the bean class differ between the three pay methods; the body type is
     * identical.
     */
    public void getPayWxData(PostPayParmBean postPayParmBean, DataCallBack<WxPayBean> callBack) {
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().postData(getMethodUrl("payOrder:pay/wx"), postPayParmBean);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(WxPayBean.class, callBack));
    }

    public void getAliPayData(PostPayParmBean postPayParmBean, DataCallBack<AlipayBean> callBack) {
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().postData(getMethodUrl("payOrder:pay/aliPay"), postPayParmBean);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(AlipayBean.class, callBack));
    }

    public void getSelfCoinPayData(PostPayParmBean postPayParmBean, DataCallBack<SelfCoinBean> callBack) {
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().postData(getMethodUrl("payOrder:zsbPay/zsbPay"), postPayParmBean);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(SelfCoinBean.class, callBack));
    }

}
