// Stand-in for Umeng share's PlatformConfig: the WeChat app id and secret the app registers.
package com.umeng.socialize;

public class PlatformConfig {

    private static String sWeixinAppId;

    /** The secret is only used by WeChat's servers, which this stand-in does not reach. */
    public static void setWeixin(String appId, String appSecret) {
        sWeixinAppId = appId;
    }

    public static String getWeixinAppId() {
        return sWeixinAppId;
    }
}
