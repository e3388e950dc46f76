/*
 * Builds requests for app update info, paged messages, message counts and read-status updates, and
 * sends each one asynchronously. Every method prefixes its endpoint path through getMethodUrl,
 * passes the call to addApiCall, then enqueues it with a callback given the bean class to produce.
 * Results arrive only through the supplied DataCallBack or DataListCallBack.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.message.MessageBean;
import cn.evmerix.data.data.bean.message.UpdateInfoBean;
import cn.evmerix.data.data.bean.social.UpdateMessageStatusBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.callBack.DataListCallBack;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.data.generalProvider.base.BaseGeneralRepository;
import cn.evmerix.data.http.ApiConfig;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.generalApi.GeneralApi;
import cn.evmerix.data.http.generalCallback.GeneralApiCallBack;
import cn.evmerix.data.http.generalCallback.GeneralApiListCallBack;

import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;

/**
 * 消息仓库
 */
public class MessageRepository extends BaseGeneralRepository {
    /**
     * Public, static and not final, so assigning it changes the prefix of every later request this
     * class builds.
     */
    public static String LOGIC_SERVICE = "sy-api/";

    @Override
    public String getMethodUrl(String url) {
        // Plain concatenation with no separator added, so "msg:messages" becomes
        // "sy-api/msg:messages".
        return LOGIC_SERVICE + url;
    }

    public void getUpdateInfo(String versionName, final DataCallBack<UpdateInfoBean> dataCallBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("type", "Android")
                .addParam("versionName", versionName)
                .build();
        // Unlike the other calls here, this path has ApiConfig.getUpdateUrl() put in front of the
        // prefixed method path.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().getData(ApiConfig.getUpdateUrl() + getMethodUrl("app:versions/lastVersion"), map);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(UpdateInfoBean.class, dataCallBack));
    }

    public void getMessageList(int page, int pageSize, final DataListCallBack<MessageBean> dataCallBack) {
        // The receiver id is read from AccountRepository.getUser() with no null check, so a user
        // must already be stored, as TokenRepository.getToken does after a successful login.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addPage(page)
                .addSize(pageSize)
                .addParam("receiverUserId", AccountRepository.getUser().id)
                .build();
        Call call = GeneralApi.getInstance().getDataPageList(getMethodUrl("msg:messages"), params);
        addApiCall(call);
        call.enqueue(new GeneralApiListCallBack<>(MessageBean.class, dataCallBack));
    }

    public void getMessagesCount(String type, boolean status, String receiverUserId, final DataCallBack<JsonObject> dataCallBack) {
        Map<String, String> map = new RetrofitParam().newBuilder()
                .addParam("type", type)//消息类型
                .addParam("status", status)//是否查询已读
                .addParam("receiverUserId", receiverUserId)//接收者id
                .build();
        // The count comes back as an untyped JsonObject, so the caller reads its fields by name.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().getData(getMethodUrl("msg:messages/count"), map);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(JsonObject.class, dataCallBack));
    }

    public void updateMessageStatus(UpdateMessageStatusBean postBean, final DataCallBack<EmptyBean> dataCallBack) {
        // The bean is handed to patchData as is, and a success decodes to an EmptyBean, so only
        // completion or error carries meaning.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().patchData(getMethodUrl("msg:messages/statusByUserId"), postBean);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(EmptyBean.class, dataCallBack));
    }
}
