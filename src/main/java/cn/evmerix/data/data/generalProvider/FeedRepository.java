/*
 * Reads and changes feeds and their orders, views, favors and shares through sy-api/ paths. Of the
 * six methods that list feeds, five build a query map and pass it to getFeedList, which always
 * targets feed:feeds/social-page and parses FeedBean pages; getMyFollowFeedList builds that same
 * request inline. The detail, view, order and write methods create their own calls. Every request
 * follows one order: build parameters, get the call from GeneralApi.getInstance(), register it
 * with addApiCall, then enqueue it with a callback bound to the bean class for the reply. Nothing
 * is returned; results come only through the given callback.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.feed.FeedBean;
import cn.evmerix.data.data.bean.feed.FeedFavorBean;
import cn.evmerix.data.data.bean.feed.FeedOrderBean;
import cn.evmerix.data.data.bean.feed.FeedViewBean;
import cn.evmerix.data.data.bean.feed.ShareCourseBean;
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

public class FeedRepository extends BaseGeneralRepository {

    /**
     * Static and shared by every instance; getMethodUrl prepends it to each feed path.
     */
    public static String LOGIC_SERVICE = "sy-api/";

    @Override
    public String getMethodUrl(String method) {
        return LOGIC_SERVICE + method;
    }

    /**
     * Sends sort and type as given, puts page and size through addPage and addSize, and asks for 3
     * attached comments per feed in flat mode.
     */
    public void getFeedHotNewList(int page, int size, String sort, String type, DataListCallBack<FeedBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addSize(size)
                .addParam("sort", sort)
                .addParam("type", type)
                .addParam("attachDiscussesCount", 3)
                .addParam("attachDiscussesMode", "flat")
                .build();
        getFeedList(params, callBack);
    }

    /**
     * Uses the same parameters as getFeedHotNewList, with selfAttention set to true. It targets
     * the same social-page path as getFeedList but builds and enqueues the call itself, so a
     * change to getFeedList does not reach this method.
     */
    public void getMyFollowFeedList(int page, int size, String sort, String type, DataListCallBack<FeedBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addSize(size)
                .addParam("sort", sort)
                .addParam("type", type)
                .addParam("selfAttention", true)
                .addParam("attachDiscussesCount", 3)
                .addParam("attachDiscussesMode", "flat")
                .build();
        Call feedCall = GeneralApi.getInstance().getDataPageList(getMethodUrl("feed:feeds/social-page"), params);
        addApiCall(feedCall);
        feedCall.enqueue(new GeneralApiListCallBack<>(FeedBean.class, callBack));
    }

    /**
     * Adds choiceStatus set to true and, unlike getFeedHotNewList, sends no attachDiscussesCount.
     * size is added by name through addParam rather than addSize.
     */
    public void getFeedChoiceList(int page, int size, String sort, String type, DataListCallBack<FeedBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addParam("sort", sort)
                .addParam("size", size)
                .addParam("type", type)
                .addParam("choiceStatus", true)
                .addParam("attachDiscussesMode", "flat")
                .build();
        getFeedList(params, callBack);
    }

    /**
     * Has the same shape as getFeedChoiceList, with tollStatus set to false in place of
     * choiceStatus.
     */
    public void getFeedFreeList(int page, int size, String sort, String type, DataListCallBack<FeedBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addParam("sort", sort)
                .addParam("size", size)
                .addParam("type", type)
                .addParam("tollStatus", false)
                .addParam("attachDiscussesMode", "flat")
                .build();
        getFeedList(params, callBack);
    }

    /**
     * Filters by title only; no sort or type is sent.
     */
    public void getSearchResultList(int page, int size, String title, DataListCallBack<FeedBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addParam("size", size)
                .addParam("title", title)
                .addParam("attachDiscussesMode", "flat")
                .build();
        getFeedList(params, callBack);
    }

    /**
     * Filters by userId and type; no sort is sent.
     */
    public void getDynamicList(int page, int size, String type, String userId, DataListCallBack<FeedBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addParam("userId", userId)
                .addParam("size", size)
                .addParam("type", type)
                .addParam("attachDiscussesMode", "flat")
                .build();
        getFeedList(params, callBack);
    }


    /**
     * Shared by the list methods above. Callers supply the whole query map, so a new filter can go
     * through here without another method.
     */
    public void getFeedList(Map<String, String> params, DataListCallBack<FeedBean> callBack) {

        Call feedList = GeneralApi.getInstance().getDataPageList(getMethodUrl("feed:feeds/social-page"), params);
        addApiCall(feedList);
        feedList.enqueue(new GeneralApiListCallBack<>(FeedBean.class, callBack));
    }

    /**
     * Fetches one feed by putting its id in the path (feedId 12 gives sy-api/feed:feeds/12), with
     * the withPlazaFeed projection and 3 attached comments in flat mode.
     */
    public void getFeedDetail(int feedId, DataCallBack<FeedBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addProjection("withPlazaFeed")
                .addParam("attachDiscussesCount", 3)
                .addParam("attachDiscussesMode", "flat")
                .build();
        Call<ApiResponseBean<JsonObject>> feedCall = GeneralApi.getInstance().getData(getMethodUrl(String.format("feed:feeds/%s", feedId)), params);
        addApiCall(feedCall);
        feedCall.enqueue(new GeneralApiCallBack<>(FeedBean.class, callBack));
    }

    /**
     * Pages through feed:views using only page and size, and the items are parsed as FeedViewBean.
     */
    public void getFeedViewList(int page, int size, DataListCallBack<FeedViewBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addParam("size", size)
                .build();
        Call viewCall = GeneralApi.getInstance().getDataPageList(getMethodUrl("feed:views"), params);
        addApiCall(viewCall);
        viewCall.enqueue(new GeneralApiListCallBack<>(FeedViewBean.class, callBack));
    }

    /**
     * projection is sent as the literal "withFeed,withPlaza" through addParam, not through
     * addProjection as in getFeedDetail; getOderDetail sends the same string.
     */
    public void getFeedOrderList(int page, int size, String userId, DataListCallBack<FeedOrderBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addParam("size", size)
                .addParam("userId", userId)
                .addParam("projection", "withFeed,withPlaza")
                .build();
        Call viewCall = GeneralApi.getInstance().getDataPageList(getMethodUrl("feed:order/self-page"), params);
        addApiCall(viewCall);
        viewCall.enqueue(new GeneralApiListCallBack<>(FeedOrderBean.class, callBack));
    }

    /**
     * Builds the path by appending orderId to sy-api/feed:order/, so orderId A1 gives
     * sy-api/feed:order/A1; a null orderId would be appended as the text null.
     */
    public void getOderDetail(String orderId, DataCallBack<FeedOrderBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addParam("projection", "withFeed,withPlaza")
                .build();
        Call<ApiResponseBean<JsonObject>> viewCall = GeneralApi.getInstance().getData(getMethodUrl("feed:order/") + orderId, params);
        addApiCall(viewCall);
        viewCall.enqueue(new GeneralApiCallBack<>(FeedOrderBean.class, callBack));
    }

    /**
     * Uses the same append pattern on feed:feeds/, and the reply is passed on as a raw JsonObject
     * instead of a bean.
     */
    public void deleteFeed(String feedId, DataCallBack<JsonObject> callBack) {
        Call<ApiResponseBean<JsonObject>> delCall = GeneralApi.getInstance().deleteData(getMethodUrl("feed:feeds/") + feedId);
        addApiCall(delCall);
        delCall.enqueue(new GeneralApiCallBack<>(JsonObject.class, callBack));
    }

    /**
     * Posts feedId and quantity to feed:order; quantity is sent with no range check, and the reply
     * is parsed as a FeedOrderBean.
     */
    public void createOrder(String feedId, int quantity, DataCallBack<FeedOrderBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addParam("feedId", feedId)
                .addParam("quantity", quantity)
                .build();
        Call<ApiResponseBean<JsonObject>> createCall = GeneralApi.getInstance().postData(getMethodUrl("feed:order"), params);
        addApiCall(createCall);
        createCall.enqueue(new GeneralApiCallBack<>(FeedOrderBean.class, callBack));
    }

    /**
     * mode is sent as given with no check, and the reply from feed:favors is parsed as a
     * FeedFavorBean.
     */
    public void setFavorFeed(String feedId, int mode, DataCallBack<FeedFavorBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addParam("feedId", feedId)
                .addParam("mode", mode)
                .build();
        Call<ApiResponseBean<JsonObject>> favorCall = GeneralApi.getInstance().postData(getMethodUrl("feed:favors"), params);
        addApiCall(favorCall);
        favorCall.enqueue(new GeneralApiCallBack<>(FeedFavorBean.class, callBack));
    }

    /**
     * Deletes by the favor's own id, not the feed's: favorId 7 gives sy-api/feed:favors/7.
     */
    public void unFavorFeed(int favorId, DataCallBack<EmptyBean> callBack) {
        Call<ApiResponseBean<JsonObject>> unFavorCall = GeneralApi.getInstance().deleteData(getMethodUrl(String.format("feed:favors/%s", favorId)));
        addApiCall(unFavorCall);
        unFavorCall.enqueue(new GeneralApiCallBack<>(EmptyBean.class, callBack));
    }

    /**
     * Unlike the other writes, the body is a Gson JsonObject rather than a RetrofitParam map. type
     * is fixed to DYNAMIC, so this method posts no other feed type, and a null video is stored in
     * the object as a JSON null member.
     */
    public void postDynamic(String content, String video, DataCallBack<EmptyBean> callBack) {
        JsonObject params = new JsonObject();
        params.addProperty("content", content);
        params.addProperty("video", video);
        params.addProperty("type", "DYNAMIC");
        Call<ApiResponseBean<JsonObject>> dynamicCall = GeneralApi.getInstance().postData(getMethodUrl("feed:feeds"), params);
        addApiCall(dynamicCall);
        dynamicCall.enqueue(new GeneralApiCallBack<>(EmptyBean.class, callBack));
    }

    /**
     * Makes a getData call to feed:shares/lecturerShare with feedId as its only parameter, and the
     * reply is parsed as a ShareCourseBean.
     */
    public void shareCourse(int feedId, DataCallBack<ShareCourseBean> callBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addParam("feedId", feedId)
                .build();
        Call<ApiResponseBean<JsonObject>> shareCall = GeneralApi.getInstance().getData(getMethodUrl("feed:shares/lecturerShare"), params);
        addApiCall(shareCall);
        shareCall.enqueue(new GeneralApiCallBack<>(ShareCourseBean.class, callBack));
    }
}
