package cn.evmerix.data.http;

import android.content.pm.ApplicationInfo;

import cn.evmerix.data.data.DataInterface;

public class ApiConfig {
    private static final String BASE_DOMAIN_TEST = "http://203.0.113.10/";
    private static final String UPDATE_APP_URL_TEST = "http://203.0.113.10/";


    private static final String BASE_DOMAIN_RELEASE = "http://203.0.113.10/";
    private static final String UPDATE_APP_URL_RELEASE = "http://203.0.113.10/";

    public static String getBaseApiUrl() {
        boolean isDebug = (DataInterface.context.getApplicationInfo() != null && (DataInterface.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) ? true : false;
        if (isDebug) {
            return BASE_DOMAIN_TEST;
        } else {
            return BASE_DOMAIN_RELEASE;// 正式包的域名地址
        }
    }

    public static String getUpdateUrl() {
        boolean isDebug = (DataInterface.context.getApplicationInfo() != null && (DataInterface.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) ? true : false;
        if (isDebug) {
            return UPDATE_APP_URL_TEST;
        } else {
            return UPDATE_APP_URL_RELEASE;// 正式包的域名地址
        }
    }

}
