/*
 * Wraps the user endpoints: login by SMS code, by password or by WeChat token, user lookup and
 * profile edits, phone change, SMS code sending, registration and both password flows. Each
 * request builds its path with getMethodUrl, gets a Call from the GeneralApi singleton, passes it
 * to addApiCall and enqueues it with a GeneralApiCallBack that maps the response onto a bean. The
 * two login methods run in two steps: first a user lookup through getUserByPhone, then, only if
 * the user is usable, a TokenRepository call that supplies the access token. Passwords are
 * MD5-hashed with MD5Util before they go into any request.
 */
package cn.evmerix.data.data.generalProvider;

import cn.evmerix.base.util.MD5Util;
import cn.evmerix.data.data.RetrofitParam;
import cn.evmerix.data.data.bean.user.ChangePasswordBean;
import cn.evmerix.data.data.bean.user.RegisterBean;
import cn.evmerix.data.data.bean.user.ResetBean;
import cn.evmerix.data.data.bean.user.ResetPhoneBean;
import cn.evmerix.data.data.bean.user.TitleUpDateBean;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.bean.user.VerifyCodeBean;
import cn.evmerix.data.data.bean.user.WXLoginBean;
import cn.evmerix.data.data.bean.user.WXLoginPostBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.data.generalProvider.base.BaseGeneralRepository;
import cn.evmerix.data.http.apiBean.AccessTokenBean;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.generalApi.GeneralApi;
import cn.evmerix.data.http.generalCallback.GeneralApiCallBack;

import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 用户接口
 */
public class UserRepository extends BaseGeneralRepository {

    /**
     * This prefix is public and mutable, so changing it changes every path in this class; for
     * example "user:users/mobile" becomes "sy-api/user:users/mobile".
     */
    public static String LOGIC_SERVICE = "sy-api/";

    //    逻辑服务拼接url
    @Override
    public String getMethodUrl(String method) {
        return LOGIC_SERVICE + method;
    }

    /**
     * 验证码登录
     *
     * @param vailcode
     * @param tokenRepository
     * @param callBack
     */
    public void loginByVailcode(final String phone, final String vailcode, final TokenRepository tokenRepository, final DataCallBack<AccessTokenBean> callBack) {

        // The token request runs only inside this lookup callback, so it waits until the user
        // record has arrived.
        getUserByPhone(phone, new DataCallBack<UserBean>() {
            @Override
            public void onSuccess(UserBean body) {
                // The ban check comes before the userName check, so a blocked account gets the
                // "account banned" error even when userName is set; a null body reaches the final
                // branch and gets "user does not exist".
                if (body != null && !body.isStatus()) {
                    callBack.onError(ApiErrorBean.create("账号已被封禁"));
                } else if (body != null && body.userName != null) {
                    // Uses the four-argument getToken, passing the SMS code together with the
                    // phone number instead of a password.
                    tokenRepository.getToken(body, vailcode, phone, callBack);
                } else {
                    callBack.onError(ApiErrorBean.create("用户不存在"));
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                // Lookup failures go to the caller unchanged, so the caller sees the same error
                // object whichever step failed.
                callBack.onError(error);
            }

            // The lookup's completion is not forwarded; callBack hears only from the checks above
            // or from getToken.
            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 帐号登录
     *
     * @param phone
     * @param password
     * @param accessTokenRepository
     * @param callBack
     */
    public void loginByPhone(final String phone, final String password, final TokenRepository accessTokenRepository, final DataCallBack<AccessTokenBean> callBack) {

        // The hash is computed once, before the asynchronous lookup, and is captured by the
        // anonymous callback below.
        final String md5Password = MD5Util.md5(password);
        getUserByPhone(phone, new DataCallBack<UserBean>() {
            @Override
            public void onSuccess(UserBean body) {
                // Uses the same ban, found and missing order as loginByVailcode.
                if (body != null && !body.isStatus()) {
                    callBack.onError(ApiErrorBean.create("账号已被封禁"));
                } else if (body != null && body.userName != null) {
                    // Uses the three-argument getToken, with the hashed password taking the place
                    // of the SMS code.
                    accessTokenRepository.getToken(body, md5Password, callBack);
                } else {
                    callBack.onError(ApiErrorBean.create("用户不存在"));
                }
            }

            @Override
            public void onError(ApiErrorBean error) {
                callBack.onError(error);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 微信授权登录校验
     *
     * @param bean
     * @param callback
     */
    public void checkLoginByWX(WXLoginPostBean bean, final DataCallBack<WXLoginBean> callback) {
        // Sends the whole WXLoginPostBean as the POST body, not as query parameters.
        Call<ApiResponseBean<JsonObject>> listen = GeneralApi.getInstance().postData(getMethodUrl("third:wx-oauth/login/byToken"), bean);
        addApiCall(listen);
        listen.enqueue(new GeneralApiCallBack(WXLoginBean.class, callback));
    }


    /**
     * 微信登录
     *
     * @param userName
     */
    public void loginByWX(String userName, final DataCallBack<UserBean> dataCallBack) {
        // Only looks up a user by userName; the result is a UserBean, not a token.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("userName", userName)
                .build();
        Call<ApiResponseBean<JsonObject>> data = GeneralApi.getInstance().getData(getMethodUrl("user:users/byUserName"), params);
        addApiCall(data);
        data.enqueue(new GeneralApiCallBack(UserBean.class, dataCallBack));
    }

    /**
     * 根据手机号获取用户信息
     *
     * @param phone
     * @param callback
     */
    public void getUserByPhone(String phone, final DataCallBack<UserBean> callback) {

        // The country code is fixed at "+86" here, as it is in sendVerifyCodePostBean, register
        // and resetPassword.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("itac", "+86")
                .addParam("mobile", phone)
                .build();
        Call<ApiResponseBean<JsonObject>> data = GeneralApi.getInstance().getData(getMethodUrl("user:users/mobile"), params);
        addApiCall(data);
        data.enqueue(new GeneralApiCallBack(UserBean.class, callback));
    }

    /**
     * 改变手机号
     *
     * @param phoneBean
     * @param callback
     */
    public void resetPhone(ResetPhoneBean phoneBean, final DataCallBack<UserBean> callback) {

        // Uses the same path as the GET lookup in getUserByPhone, but with PATCH and a
        // ResetPhoneBean body.
        Call<ApiResponseBean<JsonObject>> callApi = GeneralApi.getInstance().patchData(getMethodUrl("user:users/mobile"), phoneBean);
        addApiCall(callApi);
        callApi.enqueue(new GeneralApiCallBack(UserBean.class, callback));
    }

    /**
     * 发送验证码
     *
     * @param phone
     * @param dataCallBack
     */
    public void sendVerifyCodePostBean(String phone, final DataCallBack<VerifyCodeBean> dataCallBack) {

        // The phone number goes in as receiveTarget, not mobile as in getUserByPhone.
        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("itac", "+86")
                .addParam("receiveTarget", phone)
                .build();
        Call<ApiResponseBean<JsonObject>> listen = GeneralApi.getInstance().postData(getMethodUrl("communicate:sms/verify-code"), params);
        addApiCall(listen);
        listen.enqueue(new GeneralApiCallBack(VerifyCodeBean.class, dataCallBack));
    }


    /**
     * 注册
     *
     * @param phone
     * @param password
     * @param code
     * @param bean
     * @param userCallback
     */
    public void register(String phone, String password, String code, VerifyCodeBean bean, final DataCallBack<UserBean> userCallback) {

        // The password is hashed before it is placed in the body; the nested user and verify-code
        // parts are then filled in turn.
        String md5Password = MD5Util.md5(password);
        RegisterBean postBean = new RegisterBean();
        postBean.getUserApiPost().setItac("+86");
        postBean.getUserApiPost().setMobile(phone);
        postBean.getUserApiPost().setPassword(md5Password);
        postBean.getUserVerifyCodeApi().setCode(code);
        // bean is dereferenced here, so a null VerifyCodeBean throws NullPointerException before
        // any request is sent.
        postBean.getUserVerifyCodeApi().setId(bean.getId());
        Call<ApiResponseBean<JsonObject>> listen = GeneralApi.getInstance().postData(getMethodUrl("user:users"), postBean);
        addApiCall(listen);
        listen.enqueue(new GeneralApiCallBack(UserBean.class, userCallback));
    }

    /**
     * 获取用户信息
     *
     * @param userId
     * @param userCallback
     */
    public void getUserById(String userId, final DataCallBack<UserBean> userCallback) {

        Map<String, String> params = new RetrofitParam().newBuilder().build();
        // projection=withAttention is added only while logged in, so the same userId can return
        // different fields depending on login state.
        if (AccountRepository.isLogin()) {
            params.put("projection", "withAttention");
        }
        // The id goes into the path through %s; userId "42" gives "sy-api/user:users/42".
        Call<ApiResponseBean<JsonObject>> listen = GeneralApi.getInstance().getData(getMethodUrl(String.format("user:users/%s", userId)), params);
        addApiCall(listen);
        listen.enqueue(new GeneralApiCallBack(UserBean.class, userCallback));
    }

    /**
     * 编辑用户信息
     *
     * @param body         请求参数
     * @param userCallback
     */
    public void editUserInfo(UserBean body, final DataCallBack<UserBean> userCallback) {

        // The path uses "self" rather than an id, and the whole UserBean is sent as the PATCH
        // body.
        Call<ApiResponseBean<JsonObject>> listen = GeneralApi.getInstance().patchData(getMethodUrl("user:users/self/info"), body);
        addApiCall(listen);
        listen.enqueue(new GeneralApiCallBack(UserBean.class, userCallback));
    }

    /**
     * 忘记密码
     *
     * @param phone
     * @param password
     * @param code
     * @param bean
     * @param userCallback
     */
    public void resetPassword(String phone, String password, String code, VerifyCodeBean bean, final DataCallBack<UserBean> userCallback) {

        // Forgotten-password flow: mobile, hashed new password and verify code are sent with PUT
        // to user:users/password, and no old password is needed.
        String md5Password = MD5Util.md5(password);
        ResetBean postBean = new ResetBean();
        postBean.getUserAccountApi().setItac("+86");
        postBean.getUserAccountApi().setMobile(phone);
        postBean.getUserAccountApi().setPassword(md5Password);
        postBean.getUserVerifyCodeApi().setCode(code);
        postBean.getUserVerifyCodeApi().setId(bean.getId());
        Call<ApiResponseBean<JsonObject>> listen = GeneralApi.getInstance().putData(getMethodUrl("user:users/password"), postBean);
        addApiCall(listen);
        listen.enqueue(new GeneralApiCallBack(UserBean.class, userCallback));
    }


    /*获取用户详细信息*/
    public void getUserInfo(int userId, final DataCallBack<UserBean> dataCallBack) {

        // Hits the same path as getUserById, but the int id is formatted in decimal (7 gives
        // "user:users/7") and the projection parameter is never sent.
        Call<ApiResponseBean<JsonObject>> listen = GeneralApi.getInstance().getData(getMethodUrl(String.format("user:users/%s", userId)));
        addApiCall(listen);
        listen.enqueue(new GeneralApiCallBack(UserBean.class, dataCallBack));
    }

    /*获取用户头衔更新权限*/
    public void titleUpdate(int userId, final DataCallBack<TitleUpDateBean> dataCallBack) {

        // The id is formatted into the last path segment, and the result is mapped onto
        // TitleUpDateBean.
        Call<ApiResponseBean<JsonObject>> listen = GeneralApi.getInstance().getData(getMethodUrl(String.format("user:users/titleUpdatePermission/%s", userId)));
        addApiCall(listen);
        listen.enqueue(new GeneralApiCallBack(TitleUpDateBean.class, dataCallBack));
    }

    /**
     * 重置密码
     *
     * @param oldPassword
     * @param password
     * @param userCallback
     */
    public void resetPassword(String oldPassword, String password, final DataCallBack<UserBean> userCallback) {

        // Both the old and the new password are hashed, so the server compares hashes.
        String oldPasswordEncrypt = MD5Util.md5(oldPassword);
        String passwordEncrypt = MD5Util.md5(password);

        Map<String, String> params = new RetrofitParam().newBuilder()
                .addParam("oldPassword", oldPasswordEncrypt)
                .addParam("password", passwordEncrypt)
                .build();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("oldPassword", oldPasswordEncrypt);
            jsonObj.put("password", passwordEncrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The PATCH body is the ChangePasswordBean sent to user:users/password, the path that the
        // forgotten-password overload calls with PUT.
        ChangePasswordBean patchBean = new ChangePasswordBean();
        patchBean.setOldPassword(oldPasswordEncrypt);
        patchBean.setPassword(passwordEncrypt);
        Call<ApiResponseBean<JsonObject>> callApi = GeneralApi.getInstance().patchData(getMethodUrl("user:users/password"), patchBean);
        addApiCall(callApi);
        callApi.enqueue(new GeneralApiCallBack(UserBean.class, userCallback));
    }
}
