/*
 * Wraps the community endpoints: fan, follow and block lists, feed posting, user certification,
 * plans (plazas), course and dynamic feeds, statistics, reports, sharing and video transcoding.
 * Every method builds its parameters or takes a body bean, prefixes the endpoint with
 * getMethodUrl, passes the call to addApiCall and then enqueues it, so results arrive
 * asynchronously on the callback. Single results decode through GeneralApiCallBack into the named
 * bean and paged results through GeneralApiListCallBack. Writes whose reply carries nothing of use
 * decode to EmptyBean. The methods share no state besides the static LOGIC_SERVICE prefix.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.EmptyBean;
import cn.evmerix.data.data.bean.TransCodingBean;
import cn.evmerix.data.data.bean.feed.CreateProgram;
import cn.evmerix.data.data.bean.feed.PostSocialBean;
import cn.evmerix.data.data.bean.social.ApplyUserCertification;
import cn.evmerix.data.data.bean.social.CertificationBean;
import cn.evmerix.data.data.bean.social.DynamicBean;
import cn.evmerix.data.data.bean.social.FollowBean;
import cn.evmerix.data.data.bean.social.PostReportBean;
import cn.evmerix.data.data.bean.social.ProgramBean;
import cn.evmerix.data.data.bean.social.ShareBean;
import cn.evmerix.data.data.bean.social.SocialUserBean;
import cn.evmerix.data.data.bean.social.TotalDataBean;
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
 * 社区功能仓库
 */
public class SocialRepository extends BaseGeneralRepository {
    /**
     * Static and not final, so assigning it changes every path this class builds afterwards.
     */
    public static String LOGIC_SERVICE = "sy-api/";

    @Override
    public String getMethodUrl(String url) {
        return LOGIC_SERVICE + url;
    }

    /**
     * projection is forwarded unchanged. The fan list comes from a different path than the follow
     * and block lists in getMyFollowBlackList.
     */
    public void getMyFansList(int page, int pageSize, String projection, DataListCallBack<SocialUserBean> dataCallBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addSize(pageSize)
                .addParam("projection", projection)
                .build();
        Call call = GeneralApi.getInstance().getDataPageList(getMethodUrl("social:shield/findPageFan"), params);
        addApiCall(call);
        call.enqueue(new GeneralApiListCallBack<>(SocialUserBean.class, dataCallBack));
    }

    /**
     * When black is true this sends shieldType "SHIELD", and when false it sends "ATTENTION".
     * getMyFollowBlackList maps its flag the same way, so the two must change together.
     */
    public void blackOrAttentionUser(boolean black, String blackUserId, final DataCallBack<FollowBean> dataCallBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addParam("blackUserId", blackUserId)
                .addParam("shieldType", black ? "SHIELD" : "ATTENTION")
                .build();
        // Both actions post to the same social:shield path, differing only in shieldType, and the
        // reply decodes into FollowBean.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().postData(getMethodUrl("social:shield"), params);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(FollowBean.class, dataCallBack));
    }

    public void deleteOrAttentionUser(int blackId, final DataCallBack<FollowBean> dataCallBack) {
        // blackId is put into the path with %s, so 42 gives "sy-api/social:shield/42", which is
        // passed to deleteData with no parameters.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().deleteData(getMethodUrl(String.format("social:shield/%s", blackId)));
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(FollowBean.class, dataCallBack));
    }

    /**
     * The filter key here is associateType, not shieldType as in blackOrAttentionUser, though the
     * SHIELD and ATTENTION values match. For example, black=false lists entries of type ATTENTION.
     */
    public void getMyFollowBlackList(int page, int pageSize, boolean black, String projection, DataListCallBack<SocialUserBean> dataCallBack) {
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addSize(pageSize)
                .addParam("associateType", black ? "SHIELD" : "ATTENTION")
                .addParam("projection", projection)
                .build();
        // Reads the same social:shield path that blackOrAttentionUser posts to, here as a paged
        // SocialUserBean list.
        Call call = GeneralApi.getInstance().getDataPageList(getMethodUrl("social:shield"), params);
        addApiCall(call);
        call.enqueue(new GeneralApiListCallBack<>(SocialUserBean.class, dataCallBack));
    }

    public void sendSocialInfo(PostSocialBean postSocialBean, final DataCallBack<EmptyBean> dataCallBack) {
        // The whole PostSocialBean is handed to postData. Only success or error matters, since the
        // reply is an EmptyBean.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().postData(getMethodUrl("feed:feeds"), postSocialBean);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(EmptyBean.class, dataCallBack));
    }

    //提交申请认证数据
    public void applyUserCertification(ApplyUserCertification postApplyUserCationBean, final DataCallBack<EmptyBean> dataCallBack) {
        // Posting and listing certifications share the user:certification path; getCertification
        // reads it as a paged list.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().postData(getMethodUrl("user:certification"), postApplyUserCationBean);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(EmptyBean.class, dataCallBack));
    }

    public void getCertification(int page, int pageSize, final DataListCallBack<CertificationBean> dataCallBack) {
        // Only page and size are added; no user filter is sent.
        Map<String, String> params = new RetrofitParam()
                .newBuilder()
                .addPage(page)
                .addSize(pageSize)
                .build();

        Call call = GeneralApi.getInstance().getDataPageList(getMethodUrl("user:certification"), params);
        addApiCall(call);
        call.enqueue(new GeneralApiListCallBack<>(CertificationBean.class, dataCallBack));
    }

    //创建计划
    public void createProgram(CreateProgram postCreateProgram, final DataCallBack<EmptyBean> dataCallBack) {
        // Creating a plan posts to feed:plazas, the same path getProgramList pages through.
        // upDateProgram and deleteProgram append the plaza id to it.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().postData(getMethodUrl("feed:plazas"), postCreateProgram);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(EmptyBean.class, dataCallBack));
    }

    //修改计划
    public void upDateProgram(int plazaId, CreateProgram postCreateProgram, final DataCallBack<EmptyBean> dataCallBack) {
        // plazaId 7 gives "sy-api/feed:plazas/7", and the changed fields go in the CreateProgram
        // body via patchData.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().patchData(getMethodUrl(String.format("feed:plazas/%s", plazaId)), postCreateProgram);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(EmptyBean.class, dataCallBack));
    }

    //查询计划列表
    public void getProgramList(int userId, boolean onlyMyPlaza, int page, int pageSize, final DataListCallBack<ProgramBean> dataCallBack) {
        // The builder is used with no arguments, and the map it returns is then filled with put,
        // so that map must accept later writes.
        Map<String, String> map = new RetrofitParam()
                .newBuilder()
                .build();
        // Values are converted with String.valueOf here, while the other methods pass int values
        // straight to addParam.
        map.put("userId", String.valueOf(userId));
        map.put("page", String.valueOf(page));
        map.put("pageSize", String.valueOf(pageSize));
        // projection is added only when onlyMyPlaza is true, as "withFilter". With false, the
        // request carries userId, page and pageSize and no projection key.
        if (onlyMyPlaza) {
            map.put("projection", "withFilter");
        }
        Call call = GeneralApi.getInstance().getDataPageList(getMethodUrl("feed:plazas"), map);
        addApiCall(call);
        call.enqueue(new GeneralApiListCallBack<>(ProgramBean.class, dataCallBack));
    }

    //删除计划
    public void deleteProgram(int plazaId, final DataCallBack<EmptyBean> dataCallBack) {
        // Deletes the plan at the same per-id path that upDateProgram patches.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().deleteData(getMethodUrl(String.format("feed:plazas/%s", plazaId)));
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(EmptyBean.class, dataCallBack));
    }

    //获取我的动态数据
    public void getMyDynamicList(int userId, int page, int pageSize, final DataListCallBack<DynamicBean> dataCallBack) {
        // Dynamics use type DYNAMIC with projection withPlaza on the social-page path; the course
        // methods below send type COURSE instead.
        Map<String, String> map = new RetrofitParam()
                .newBuilder()
                .addParam("userId", userId)
                .addPage(page)
                .addSize(pageSize)
                .addParam("type", "DYNAMIC")
                .addParam("projection", "withPlaza")
                .build();
        Call call = GeneralApi.getInstance().getDataPageList(getMethodUrl("feed:feeds/social-page"), map);
        addApiCall(call);
        call.enqueue(new GeneralApiListCallBack<>(DynamicBean.class, dataCallBack));
    }

    //获取课程列表
    public void getMyCourseList(int plazaId, int userId, int page, int pageSize, final DataListCallBack<DynamicBean> dataCallBack) {
        Map<String, String> map = new RetrofitParam()
                .newBuilder()
                .addParam("userId", userId)
                .addPage(page)
                .addSize(pageSize)
                .addParam("plazaId",plazaId)
                .addParam("type", "COURSE")
                .addParam("projection", "withPlaza")
                .build();
        // This method and courseList send identical parameters and differ only in path: self-page
        // here, social-page in courseList.
        Call call = GeneralApi.getInstance().getDataPageList(getMethodUrl("feed:feeds/self-page"), map);
        addApiCall(call);
        call.enqueue(new GeneralApiListCallBack<>(DynamicBean.class, dataCallBack));
    }
    //获取公共课程列表
    public void courseList(int plazaId, int userId, int page, int pageSize, final DataListCallBack<DynamicBean> dataCallBack) {
        Map<String, String> map = new RetrofitParam()
                .newBuilder()
                .addParam("userId", userId)
                .addPage(page)
                .addSize(pageSize)
                .addParam("plazaId",plazaId)
                .addParam("type", "COURSE")
                .addParam("projection", "withPlaza")
                .build();
        // Shares the social-page path with getMyDynamicList but adds plazaId and type COURSE.
        Call call = GeneralApi.getInstance().getDataPageList(getMethodUrl("feed:feeds/social-page"), map);
        addApiCall(call);
        call.enqueue(new GeneralApiListCallBack<>(DynamicBean.class, dataCallBack));
    }

    //删除课程/动态
    public void deleteCourse(int id, final DataCallBack<EmptyBean> dataCallBack) {
        // Courses and dynamics share the feeds id path; for example, id 15 gives
        // "sy-api/feed:feeds/15".
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().deleteData(getMethodUrl(String.format("feed:feeds/%s", id)));
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(EmptyBean.class, dataCallBack));
    }


    public void getTotalData(final DataCallBack<TotalDataBean> dataCallBack) {
        // The only parameter is projection withBefore, and the totals decode into a single
        // TotalDataBean.
        Map<String, String> map = new RetrofitParam()
                .newBuilder()
                .addParam("projection", "withBefore")
                .build();
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().getData(getMethodUrl("statistics:statisticsFeed/statisticsFeed"), map);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(TotalDataBean.class, dataCallBack));
    }

    public void reports(PostReportBean postReportBean, final DataCallBack<EmptyBean> dataCallBack) {
        // The report bean is posted as is, and a success yields only an EmptyBean.
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().postData(getMethodUrl("social:report"), postReportBean);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(EmptyBean.class, dataCallBack));
    }

    public void share(int feedId, final DataCallBack<ShareBean> dataCallBack) {
        // Both share overloads call the same lecturerShare path; this one sends only feedId.
        Map<String, String> map = new RetrofitParam()
                .newBuilder()
                .addParam("feedId",feedId)
                .build();

        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().getData(getMethodUrl("feed:shares/lecturerShare"), map);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(ShareBean.class, dataCallBack));
    }

    public void share(int feedId,String passiveMobile, final DataCallBack<ShareBean> dataCallBack) {
        // Adds passiveMobile to the feedId sent by the one-argument overload, and the reply in
        // both decodes into ShareBean.
        Map<String, String> map = new RetrofitParam()
                .newBuilder()
                .addParam("feedId",feedId)
                .addParam("passiveMobile",passiveMobile)
                .build();

        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().getData(getMethodUrl("feed:shares/lecturerShare"), map);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(ShareBean.class, dataCallBack));
    }

    //视频转码
    public void transCoding(String ossInputObject, final DataCallBack<TransCodingBean> dataCallBack) {
        // ossInputObject is passed unchanged as the single parameter, and the transcoding reply
        // decodes into TransCodingBean.
        Map<String, String> map = new RetrofitParam()
                .newBuilder()
                .addParam("ossInputObject",ossInputObject)
                .build();
        Call<ApiResponseBean<JsonObject>> call = GeneralApi.getInstance().postData(getMethodUrl("oss:oss/videoTranscoding"), map);
        addApiCall(call);
        call.enqueue(new GeneralApiCallBack<>(TransCodingBean.class, dataCallBack));
    }





}
