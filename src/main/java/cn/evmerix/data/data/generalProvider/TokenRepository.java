/*
 * Obtains and refreshes OAuth 2 access tokens through TokenApi and, depending on the method,
 * stores the results in AccountRepository. getToken logs in with a password grant and saves the
 * access token, refresh token and user. loginToken sends the same kind of request but saves
 * nothing. refreshToken trades a refresh token for new tokens and saves both. All three map
 * responses the same way: a body with an access_token calls onSuccess, anything else becomes an
 * ApiErrorBean passed to onError, and onComplete follows in every branch.
 */
package cn.evmerix.data.data.generalProvider;

import android.text.TextUtils;

import cn.evmerix.base.util.GsonUtil;
import cn.evmerix.data.data.bean.user.UserBean;
import cn.evmerix.data.data.callBack.DataCallBack;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;
import cn.evmerix.data.data.generalProvider.base.BaseGeneralRepository;
import cn.evmerix.data.http.apiBean.AccessTokenBean;
import cn.evmerix.data.http.apiBean.ApiErrorBean;
import cn.evmerix.data.http.generalApi.TokenApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenRepository extends BaseGeneralRepository {
    /**
     * Private here, unlike the public prefix fields of the sibling repositories, so it can only
     * change inside this class.
     */
    private static String LOGIC_SERVICE = "sy-api/";

    @Override
    public String getMethodUrl(String url) {
        return LOGIC_SERVICE + url;
    }

    public void getToken(UserBean user, String rawPsd, final DataCallBack<AccessTokenBean> callBack) {
        // Passes an empty loginName, so the three-argument form of getToken always logs in with
        // user.userName.
        getToken(user, rawPsd, "", callBack);
    }


    public void getToken(final UserBean user, String rawPsd, String loginName, final DataCallBack<AccessTokenBean> callBack) {
        // TextUtils.isEmpty treats null and "" alike, so either falls back to user.userName. A
        // loginName of "abc" is sent instead of the user's own name.
        Call<AccessTokenBean> call = TokenApi.getInstance().getToken(getMethodUrl("oauth/token"), "password", TextUtils.isEmpty(loginName) ? user.userName : loginName, rawPsd);
        addApiCall(call);
        call.enqueue(new Callback<AccessTokenBean>() {
            @Override
            public void onResponse(Call<AccessTokenBean> call, Response<AccessTokenBean> response) {
                if (response.isSuccessful()) {
                    AccessTokenBean tokenBean = response.body();
                    // A successful HTTP status is not enough: a null body, or a body without
                    // access_token, is still reported through onError with the response code and
                    // message.
                    if (tokenBean != null && tokenBean.access_token != null) {
                        // username is set to user.userName even when a different loginName was
                        // used to log in.
                        tokenBean.username = user.userName;
                        // Tokens and user are saved before onSuccess, so the callback already sees
                        // the new session in AccountRepository.
                        AccountRepository.saveToken(tokenBean.access_token);
                        AccountRepository.saveRefreshToken(tokenBean.refresh_token);
                        AccountRepository.saveUser(user);
                        callBack.onSuccess(tokenBean);
                    } else {
                        ApiErrorBean errorBean = ApiErrorBean.create(response.code(), response.message());
                        callBack.onError(errorBean);
                    }
                } else {
                    try {
                        // The error body is decoded as an ApiErrorBean. Any exception here, for
                        // example from a null errorBody, drops to the catch, which builds one from
                        // the status code and message.
                        ApiErrorBean errorBean = GsonUtil.jsonToBean(new String(response.errorBody().bytes()), ApiErrorBean.class);
                        callBack.onError(errorBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ApiErrorBean errorBean = ApiErrorBean.create(response.code(), response.message());
                        callBack.onError(errorBean);
                    }
                }

                // Reached after every branch above, so onComplete follows onSuccess or onError.
                callBack.onComplete();
            }

            @Override
            public void onFailure(Call<AccessTokenBean> call, Throwable t) {
                // Failures reported through onFailure carry only the throwable's message, with no
                // status code.
                ApiErrorBean errorBean = ApiErrorBean.create(t.getMessage());
                callBack.onError(errorBean);

                callBack.onComplete();
            }
        });
    }

    public void loginToken(final UserBean user, String rawPsd, final DataCallBack<AccessTokenBean> callBack) {
        // Sends the same password grant as getToken, but always with user.userName. The handler
        // stores nothing in AccountRepository, leaving any saved token and user as they were.
        Call<AccessTokenBean> call = TokenApi.getInstance().getToken(getMethodUrl("oauth/token"), "password", user.userName, rawPsd);
        addApiCall(call);
        call.enqueue(new Callback<AccessTokenBean>() {
            @Override
            public void onResponse(Call<AccessTokenBean> call, Response<AccessTokenBean> response) {
                if (response.isSuccessful()) {
                    AccessTokenBean tokenBean = response.body();
                    if (tokenBean != null && tokenBean.access_token != null) {
                        callBack.onSuccess(tokenBean);
                    } else {
                        ApiErrorBean errorBean = ApiErrorBean.create(response.code(), response.message());
                        callBack.onError(errorBean);
                    }
                } else {
                    try {
                        ApiErrorBean errorBean = GsonUtil.jsonToBean(new String(response.errorBody().bytes()), ApiErrorBean.class);
                        callBack.onError(errorBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ApiErrorBean errorBean = ApiErrorBean.create(response.code(), response.message());
                        callBack.onError(errorBean);
                    }
                }

                callBack.onComplete();
            }

            @Override
            public void onFailure(Call<AccessTokenBean> call, Throwable t) {
                ApiErrorBean errorBean = ApiErrorBean.create(t.getMessage());
                callBack.onError(errorBean);

                callBack.onComplete();
            }
        });
    }

    public void refreshToken(String refreshToken, final DataCallBack<AccessTokenBean> callBack) {
        // Uses the refresh_token grant instead of password, and only the refresh token string is
        // sent.
        Call<AccessTokenBean> call = TokenApi.getInstance().refreshToken(getMethodUrl("oauth/token"), "refresh_token", refreshToken);
        addApiCall(call);
        call.enqueue(new Callback<AccessTokenBean>() {
            @Override
            public void onResponse(Call<AccessTokenBean> call, Response<AccessTokenBean> response) {
                if (response.isSuccessful()) {
                    AccessTokenBean tokenBean = response.body();
                    if (tokenBean != null && tokenBean.access_token != null) {
                        // Both tokens are replaced, but the saved user is not touched, since no
                        // user is involved in a refresh.
                        AccountRepository.saveToken(tokenBean.access_token);
                        AccountRepository.saveRefreshToken(tokenBean.refresh_token);
                        callBack.onSuccess(tokenBean);
                    } else {
                        ApiErrorBean errorBean = ApiErrorBean.create(response.code(), response.message());
                        callBack.onError(errorBean);
                    }
                } else {
                    try {
                        // Errors are mapped exactly as in getToken: decoded body first, with
                        // status code and message as the fallback.
                        ApiErrorBean errorBean = GsonUtil.jsonToBean(new String(response.errorBody().bytes()), ApiErrorBean.class);
                        callBack.onError(errorBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ApiErrorBean errorBean = ApiErrorBean.create(response.code(), response.message());
                        callBack.onError(errorBean);
                    }
                }

                callBack.onComplete();
            }

            @Override
            public void onFailure(Call<AccessTokenBean> call, Throwable t) {
                ApiErrorBean errorBean = ApiErrorBean.create(t.getMessage());
                callBack.onError(errorBean);

                callBack.onComplete();
            }
        });
    }
}
