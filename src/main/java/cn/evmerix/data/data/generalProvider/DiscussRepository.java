/*
 * Sends comment requests to sy-api/ discussion paths: posting a comment, listing a page of
 * comments for a target, replying, favoring, removing a favor and deleting. Each method follows
 * the same order: build a RetrofitParam map when the request has a body or query, create the call
 * through GeneralApi.getInstance(), pass it to addApiCall, then enqueue it with a callback bound
 * to the bean class that the reply is parsed into. Nothing is returned; results and failures reach
 * the caller only through the supplied callback.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.discuss.DiscussBean;
import cn.evmerix.data.data.bean.discuss.DiscussFavorBean;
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

public class DiscussRepository extends BaseGeneralRepository {

    /**
     * Static, so one prefix serves every instance; getMethodUrl prepends it to each path below.
     */
    public static String LOGIC_SERVICE = "sy-api/";

    @Override
    public String getMethodUrl(String method) {
        return LOGIC_SERVICE + method;
    }

    /**
     * Maps targetId and targetType onto the belongsTarget keys, posts them to
     * sy-api/discuss:discusses and parses the reply as one DiscussBean.
     */
    public void addDiscuss(String targetId, String targetType, String content, DataCallBack<DiscussBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addParam("belongsTargetId", targetId)
                .addParam("belongsTargetType", targetType)
                .addParam("content", content)
                .build();
        Call<ApiResponseBean<JsonObject>> baseResponseCall = GeneralApi.getInstance().postData(getMethodUrl("discuss:discusses"), params);
        addApiCall(baseResponseCall);
        baseResponseCall.enqueue(new GeneralApiCallBack<>(DiscussBean.class, callBack));
    }

    /**
     * Asks for one page of comments on a target from discuss:discusses/social-page. sort is passed
     * through as given, and attachRepliesMode is always flat, whatever the caller passes.
     */
    public void getTalkList(int page, int size, String sort, String targetId, String targetType,
                            DataListCallBack<DiscussBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addSize(size)
                .addParam("sort", sort)
                .addParam("belongsTargetId", targetId)
                .addParam("belongsTargetType", targetType)
                .addParam("attachRepliesMode", "flat")
                .build();

        Call discussCall = GeneralApi.getInstance().getDataPageList(getMethodUrl("discuss:discusses/social-page"), params);
        addApiCall(discussCall);
        discussCall.enqueue(new GeneralApiListCallBack<>(DiscussBean.class, callBack));
    }

    /**
     * discussId goes into the path, while the replied-to comment, the replied-to user and the text
     * go into the body; for discussId 42 the path is sy-api/discuss:discusses/42/replies.
     */
    public void addDiscussReplie(String discussId, String repliedDiscussId, String repliedUserId, String content, DataCallBack<DiscussBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addParam("repliedDiscussId", repliedDiscussId)
                .addParam("repliedUserId", repliedUserId)
                .addParam("content", content)
                .build();

        Call<ApiResponseBean<JsonObject>> replieCall = GeneralApi.getInstance().postData(getMethodUrl(String.format("discuss:discusses/%s/replies", discussId)), params);
        addApiCall(replieCall);
        replieCall.enqueue(new GeneralApiCallBack<>(DiscussBean.class, callBack));
    }

    /**
     * mode is sent as given with no check here, and the reply is parsed as a DiscussFavorBean.
     */
    public void favorDiscuss(String discussId, int mode, DataCallBack<DiscussFavorBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addParam("discussId", discussId)
                .addParam("mode", mode)
                .build();

        Call<ApiResponseBean<JsonObject>> favorCall = GeneralApi.getInstance().postData(getMethodUrl("discuss:favors"), params);
        addApiCall(favorCall);
        favorCall.enqueue(new GeneralApiCallBack<>(DiscussFavorBean.class, callBack));
    }

    /**
     * Removes a favor by the favor's own id, not the comment's: favorId 7 makes deleteData target
     * sy-api/discuss:favors/7, and the reply is parsed as EmptyBean.
     */
    public void unFavorDiscuss(int favorId, DataCallBack<EmptyBean> callBack) {
        Call<ApiResponseBean<JsonObject>> unFavorCall = GeneralApi.getInstance().deleteData(getMethodUrl(String.format("discuss:favors/%s", favorId)));
        addApiCall(unFavorCall);
        unFavorCall.enqueue(new GeneralApiCallBack<>(EmptyBean.class, callBack));
    }

    /**
     * Follows the unFavorDiscuss pattern on discuss:discusses; %s formats the int id in decimal,
     * so 15 becomes sy-api/discuss:discusses/15.
     */
    public void deleteDiscuss(int discussId, DataCallBack<EmptyBean> callBack) {
        Call<ApiResponseBean<JsonObject>> deleteCall = GeneralApi.getInstance().deleteData(getMethodUrl(String.format("discuss:discusses/%s", discussId)));
        addApiCall(deleteCall);
        deleteCall.enqueue(new GeneralApiCallBack<>(EmptyBean.class, callBack));
    }
}
