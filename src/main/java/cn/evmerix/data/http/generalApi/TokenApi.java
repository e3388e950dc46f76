/*
 * Lazily created Retrofit service with two form-encoded POSTs that return an AccessTokenBean: one
 * exchanges a refresh token and one logs in with a username and password. The caller supplies the
 * path. When it ends with "oauth/token", ApiBuild's interceptor sends basic client credentials
 * instead of the saved bearer token.
 */
package cn.evmerix.data.http.generalApi;

import cn.evmerix.data.http.ApiBuild;
import cn.evmerix.data.http.apiBean.AccessTokenBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class TokenApi {
    /**
     * Public and writable, so other code can replace the service that getInstance returns.
     */
    public static Service instance;

    public static Service getInstance() {
        if (instance == null) {
            instance = ApiBuild.getRetrofit().create(Service.class);
        }
        return instance;
    }


    public interface Service {

        @FormUrlEncoded
        @POST("{path}")
        Call<AccessTokenBean> refreshToken(@Path(value = "path", encoded = true)
                                                   String url, @Field("grant_type") String grant_type, @Field("refresh_token") String refresh_token);


        @FormUrlEncoded
        @POST("{path}")
        Call<AccessTokenBean> getToken(@Path(value = "path", encoded = true)
                                               String url, @Field("grant_type") String grant_type, @Field("username") String username, @Field("password") String password);

    }
}
