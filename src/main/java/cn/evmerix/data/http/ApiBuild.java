/*
 * Builds and lazily caches two Retrofit instances that share one base URL from ApiConfig:
 * retrofit, with Gson conversion and callbacks posted to the main thread, and baseRetrofit, with
 * neither. Both run requests through an OkHttp client whose interceptor replaces each request's
 * headers. It sends a bearer token from AccountRepository when logged in, and HTTP basic client
 * credentials when logged out or when the URL ends with "oauth/token". It also adds device and
 * client-version headers. The base URL is read only when each Retrofit is first built, so later
 * changes to the override property have no effect on it.
 */
package cn.evmerix.data.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.evmerix.data.Config;
import cn.evmerix.data.data.DataInterface;
import cn.evmerix.data.data.generalProvider.base.AccountRepository;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiBuild {

    public static String Tag = "ApiBuild";

    public static Retrofit retrofit;
    public static Retrofit baseRetrofit;
    public static OkHttpClient client;

    /**
     * Built on the first call and then reused; the base URL and the client are fixed at that
     * moment.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.getBaseApiUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getClient())
                    // callbacks on the main thread, as Retrofit does by itself on a device
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    /**
     * No converter factory is added, so services made from this instance can only use the body
     * types Retrofit handles on its own, such as ResponseBody and RequestBody, and callbacks use
     * Retrofit's default executor.
     */
    public static Retrofit getBaseRetrofit() {
        if (baseRetrofit == null) {
            baseRetrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.getBaseApiUrl())
                    .client(getClient())
                    .build();
        }
        return baseRetrofit;
    }

    /**
     * Returns the client field if it has been assigned; otherwise builds a new client with a 20 s
     * connect timeout and 60 s read and write timeouts.
     */
    public static OkHttpClient getClient() {
        if (client != null) {
            return client;
        }
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        if (Config.sEnableLog) {
                            Log.i("http:", "response:" + chain.request().url().toString());

                        }
                        // Starts from an empty set, and the request later gets it through
                        // headers(), which replaces every header already on the original request.
                        Headers.Builder headers = new Headers.Builder();
                        // For example, with a saved token a request to ".../user/info" gets
                        // "bearer <token>", while a request to ".../oauth/token" still gets basic
                        // client credentials, so a token refresh is sent with the client id and
                        // secret.
                        if (AccountRepository.isLogin() && !chain.request().url().toString().endsWith("oauth/token")) {

                            //非刷新token

                            String tokenValue = AccountRepository.getToken();
                            headers.add("Authorization", "bearer " + tokenValue);
                        } else {
                            //未登录或刷新token
                            headers.add("Authorization", Credentials.basic(Config.client_id, Config.client_secret));
                        }
                        // 设置android系统统一参数
                        Headers mHeaders = headers.add("os", "android")
                                .add("sdk", String.valueOf(Build.VERSION.SDK_INT))
                                .addUnsafeNonAscii("model", Build.MODEL)
                                .addUnsafeNonAscii("brand", Build.BRAND)
                                .addUnsafeNonAscii("device", Build.DEVICE)
                                .add("client-version-type", "Android")
                                .add("client-version-channel", DataInterface.clientVersionChannel == null ? "unknown" : DataInterface.clientVersionChannel)
                                .add("client-version-name", DataInterface.clientVersionName)
                                .build();
                        // Logged on every request, even when Config.sEnableLog is off, and with
                        // Authorization removed so the token and credentials never reach the log.
                        Log.i(Tag, mHeaders.newBuilder().removeAll("Authorization").build().toMultimap().toString());

                        // The URL is rebuilt from its own builder with no changes, so the request
                        // keeps its original URL.
                        HttpUrl.Builder httpBuilder = chain.request().url().newBuilder();
                        HttpUrl mHttpUrl = httpBuilder.build();

                        Request request = chain.request().newBuilder()
                                .headers(mHeaders)
                                .url(mHttpUrl)
                                .build();

                        // Timing uses nanoTime divided by 1e6, so 1,500,000 ns is printed as
                        // "1.5ms".
                        long t1 = System.nanoTime();
                        if (Config.sEnableLog) {
                            Log.i(Tag, String.format("Sending request %s on %s%n%s\n%s", request.url(), chain.connection(), request.headers().newBuilder().removeAll("Authorization").build(), request.toString()));
                        }
                        // If proceed throws an IOException, the response log is skipped and the
                        // exception goes up to the Retrofit call.
                        Response response = chain.proceed(request);
                        long t2 = System.nanoTime();
                        if (Config.sEnableLog) {
                            Log.i(Tag, String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers()));
                        }
                        return response;
                    }
                })
                .build();
    }

}
