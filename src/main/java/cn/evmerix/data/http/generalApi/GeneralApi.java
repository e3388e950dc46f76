/*
 * Lazily creates one Retrofit Service from ApiBuild.getRetrofit. Each of its methods takes the
 * whole endpoint path as a path parameter, so a single interface can reach any route with GET,
 * POST, PATCH, DELETE, PUT or multipart POST. Responses are parsed by Gson into ApiResponseBean or
 * ApiResponseListBean wrapping JsonObject. Because the path is marked encoded, the url string is
 * inserted without percent-encoding and then resolved against the base URL.
 */
package cn.evmerix.data.http.generalApi;

import cn.evmerix.data.http.ApiBuild;
import cn.evmerix.data.http.apiBean.ApiResponseBean;
import cn.evmerix.data.http.apiBean.ApiResponseListBean;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public class GeneralApi {
    private static Service instance;

    /**
     * The instance is created on the first call and reused after that, so it stays bound to
     * whatever Retrofit instance existed at that moment.
     */
    public static Service getInstance() {
        if (instance == null) {
            instance = ApiBuild.getRetrofit().create(Service.class);
        }
        return instance;
    }


    public interface Service {


        /**
         * For example, "user/info" becomes base URL + "user/info", while "/user/info" starts with
         * a slash and resolves against the host root, dropping any path in the base URL.
         */
        @GET("{path}")
        Call<ApiResponseBean<JsonObject>> getData(@Path(value = "path", encoded = true)
                                                          String url);

        /**
         * Each map entry is appended as a query parameter; Retrofit throws an
         * IllegalArgumentException for a null key or value.
         */
        @GET("{path}")
        Call<ApiResponseBean<JsonObject>> getData(@Path(value = "path", encoded = true)
                                                          String url, @QueryMap Map<String, String> data);

        /**
         * Same GET as getData, but the body is parsed into the list wrapper for paged results.
         */
        @GET("{path}")
        Call<ApiResponseListBean<JsonObject>> getDataPageList(@Path(value = "path", encoded = true)
                                                                      String url, @QueryMap Map<String, String> data);


        @POST("{path}")
        Call<ApiResponseListBean<JsonObject>> postDataPageList(@Path(value = "path", encoded = true)
                                                                       String url, @Body JsonObject data);


        /**
         * Java picks this overload at compile time only when the argument's static type is
         * JsonObject; any other object goes to the Object overload below and is serialized by Gson
         * according to its runtime class.
         */
        @POST("{path}")
        Call<ApiResponseBean<JsonObject>> postData(@Path(value = "path", encoded = true)
                                                           String url, @Body JsonObject data);

        @POST("{path}")
        Call<ApiResponseBean<JsonObject>> postData(@Path(value = "path", encoded = true)
                                                           String url, @Body Object data);

        @PATCH("{path}")
        Call<ApiResponseBean<JsonObject>> patchData(@Path(value = "path", encoded = true)
                                                            String url, @Body JsonObject data);

        @PATCH("{path}")
        Call<ApiResponseBean<JsonObject>> patchData(@Path(value = "path", encoded = true)
                                                            String url, @Body Object data);

        /**
         * The map goes into the query string, and Retrofit sends the PATCH with an empty body.
         */
        @PATCH("{path}")
        Call<ApiResponseBean<JsonObject>> patchData(@Path(value = "path", encoded = true)
                                                            String url, @QueryMap Map<String, String> data);


        @DELETE("{path}")
        Call<ApiResponseBean<JsonObject>> deleteData(@Path(value = "path", encoded = true)
                                                             String url);

        @DELETE("{path}")
        Call<ApiResponseBean<JsonObject>> deleteData(@Path(value = "path", encoded = true)
                                                             String url, @Body JsonObject data);

        @PUT("{path}")
        Call<ApiResponseBean<JsonObject>> putData(@Path(value = "path", encoded = true)
                                                          String url, @Body Object data);


        /**
         * Each MultipartBody.Part carries its own name and headers, so file and text parts can be
         * mixed in one list.
         */
        @Multipart
        @POST("{path}")
        Call<ApiResponseBean<JsonObject>> uploadFile(@Path(value = "path", encoded = true)
                                                             String url, @Part List<MultipartBody.Part> file);

        /**
         * Each map key becomes a part name, and each RequestBody supplies that part's content and
         * content type.
         */
        @Multipart
        @POST("{path}")
        Call<ApiResponseBean<JsonObject>> uploadFile(@Path(value = "path", encoded = true)
                                                             String url, @PartMap Map<String, RequestBody> file);




    }
}
