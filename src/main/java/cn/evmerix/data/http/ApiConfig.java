/*
 * Chooses the server base URLs. A JVM system property overrides everything; otherwise an app whose
 * ApplicationInfo has FLAG_DEBUGGABLE set gets the test addresses and any other app gets the
 * release ones. Both getters apply the same rules, each to its own pair of constants.
 */
package cn.evmerix.data.http;

import android.content.pm.ApplicationInfo;

import cn.evmerix.data.data.DataInterface;

public class ApiConfig {
    /**
     * Java system property that, when set, replaces the server address below (base URL ending in "/",
     * e.g. http://127.0.0.1:8080/). It applies to the API and to the app-update address.
     */
    public static final String BASE_ADDRESS_PROPERTY = "shouyi.api.base";

    private static final String BASE_DOMAIN_TEST = "http://203.0.113.10/";
    private static final String UPDATE_APP_URL_TEST = "http://203.0.113.10/";


    private static final String BASE_DOMAIN_RELEASE = "http://203.0.113.10/";
    private static final String UPDATE_APP_URL_RELEASE = "http://203.0.113.10/";

    /**
     * Retrofit requires a base URL ending in "/"; without it, Retrofit.Builder.baseUrl throws an
     * IllegalArgumentException when ApiBuild builds its instance.
     */
    public static String getBaseApiUrl() {
        if (System.getProperty(BASE_ADDRESS_PROPERTY) != null) {
            return System.getProperty(BASE_ADDRESS_PROPERTY);
        }
        // DataInterface.context must be set before the first call. A null ApplicationInfo is
        // treated as a release build.
        boolean isDebug = DataInterface.context.getApplicationInfo() != null && (DataInterface.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
            return BASE_DOMAIN_TEST;
        } else {
            return BASE_DOMAIN_RELEASE;// 正式包的域名地址
        }
    }

    public static String getUpdateUrl() {
        if (System.getProperty(BASE_ADDRESS_PROPERTY) != null) {
            return System.getProperty(BASE_ADDRESS_PROPERTY);
        }
        boolean isDebug = DataInterface.context.getApplicationInfo() != null && (DataInterface.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
            return UPDATE_APP_URL_TEST;
        } else {
            return UPDATE_APP_URL_RELEASE;// 正式包的域名地址
        }
    }

}
