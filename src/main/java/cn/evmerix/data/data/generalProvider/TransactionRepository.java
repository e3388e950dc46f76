/*
 * Builds Retrofit requests for transaction logs, wallet data, withdrawals and system
 * configuration, and starts each one asynchronously. Every method builds its path with
 * getMethodUrl and gets a Call from the GeneralApi singleton. It passes that Call to addApiCall
 * and then enqueues it with a generic callback that maps the response onto the given bean class.
 * The result goes to the caller's DataCallBack or DataListCallBack, and each method returns before
 * any response arrives.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.account.AccountTradeLogBean;
import cn.evmerix.data.data.bean.account.ConfigurationBean;
import cn.evmerix.data.data.bean.account.WalletDataBean;
import cn.evmerix.data.data.bean.account.WithdrawConfigBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.generalProvider.base.BaseGeneralRepository;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.generalApi.GeneralApi;
import cn.evmerix.data.http.generalCallback.GeneralApiCallBack;
import cn.evmerix.data.http.generalCallback.GeneralApiListCallBack;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;

/**
 * 帐号相关接口
 */
public class TransactionRepository extends BaseGeneralRepository {

    /**
     * This prefix is public and mutable, so changing it changes every path built in this class;
     * for example "withdraw:withdraws" becomes "sy-api/withdraw:withdraws".
     */
    public static String LOGIC_SERVICE = "sy-api/";

    //    逻辑服务拼接url
    @Override
    public String getMethodUrl(String method) {
        return LOGIC_SERVICE + method;
    }

    /**
     * 根据页码获取交易记录流水列表
     *
     * @param params
     * @param dataCallBack
     */
    public void getAccountTradeLogList(Map<String, String> params, final DataListCallBack<AccountTradeLogBean> dataCallBack) {
        // The Call is raw, so the element type comes only from AccountTradeLogBean.class, which
        // the list callback uses to map each page entry.
        Call dataPageList = GeneralApi.getInstance().getDataPageList(getMethodUrl("account:accountTradeLogs"), params);
        addApiCall(dataPageList);
        dataPageList.enqueue(new GeneralApiListCallBack(AccountTradeLogBean.class, dataCallBack));
    }

    /**
     * 根据页码获取交易记录列表
     * @param page
     * @param size
     * @param dataCallBack
     */
    public void getAccountTradeLogList(int page, int size, String startTime, String endTime, DataListCallBack<AccountTradeLogBean> dataCallBack) {
        // Puts the page number, page size and date range into one map and then calls the map
        // overload, so both overloads hit the same paged endpoint.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addPage(page)
                .addSize(size)
                .addParam("startTime",startTime)
                .addParam("endTime",endTime)
                .build();
        getAccountTradeLogList(params,dataCallBack);
    }

    /**
     * 获取我的钱包
     * @param callback
     */
    public void getAccountWallet(final DataCallBack<WalletDataBean> callback) {

        // Sends no query parameters, so the wallet comes back without date filtering.
        Call<ApiResponseBean<JsonObject>> data = GeneralApi.getInstance().getData(getMethodUrl("account:accountTradeLogs/myWallet"));
        addApiCall(data);
        data.enqueue(new GeneralApiCallBack(WalletDataBean.class, callback));
    }

    /**
     *日期筛选我的钱包
     *@param callback
     */
    public void getAccountWallet(String startTime,String endTime , final DataCallBack<WalletDataBean> callback) {
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("startTime",startTime)
                .addParam("endTime",endTime)
                .build();
        // Calls the same endpoint as the no-argument overload, adding startTime and endTime as
        // query parameters.
        Call<ApiResponseBean<JsonObject>> data = GeneralApi.getInstance().getData(getMethodUrl("account:accountTradeLogs/myWallet"), params);
        addApiCall(data);
        data.enqueue(new GeneralApiCallBack(WalletDataBean.class, callback));
    }


//      获取提现详情的config
    public void getWithdrawConfig(final DataCallBack<WithdrawConfigBean> callback) {

        Call<ApiResponseBean<JsonObject>> data = GeneralApi.getInstance().getData(getMethodUrl("withdraw:configs/one"));
        addApiCall(data);
        data.enqueue(new GeneralApiCallBack(WithdrawConfigBean.class, callback));
    }

//          提现操作
    public void Withdraw(String accountNumber, Double amount, String channel, String name,final DataCallBack<WithdrawConfigBean> callback) {
        // amount is unboxed with doubleValue(), so a null amount throws NullPointerException
        // before any request is built.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("accountNumber", accountNumber)
                .addParam("amount", amount.doubleValue())
                .addParam("channel", channel)
                .addParam("name", name)
                .build();
        // POST with the map as its payload; the response is mapped with WithdrawConfigBean.class
        // to match the callback's type.
        Call<ApiResponseBean<JsonObject>> listen = GeneralApi.getInstance().postData(getMethodUrl("withdraw:withdraws"), params);
        addApiCall(listen);
        listen.enqueue(new GeneralApiCallBack(WithdrawConfigBean.class, callback));
    }

    public void configuration(DataCallBack<ConfigurationBean> callback) {
        // Builds an empty map so that the params overload of getData is used, even though no
        // parameters are added.
        Map<String, String> params = new RetrofitParam().newBuilder().build();
        Call<ApiResponseBean<JsonObject>> data = GeneralApi.getInstance().getData(getMethodUrl("sys:setting/configuration"), params);
        addApiCall(data);
        data.enqueue(new GeneralApiCallBack(ConfigurationBean.class, callback));
    }
}
