/*
 * Static entry points for Umeng setup: init configures the SDK for a phone with the given app key
 * and push secret under channel "Umeng", and setWeixin registers the WeChat app credentials for
 * sharing.
 */
package cn.evmerix.libUmeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * Sets up Umeng (analytics and share) once, from the Application.
 */
public class libUmengInterface {

    public static void init(Context context, String appKey, String pushSecret) {
        UMConfigure.init(context, appKey, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
    }

    public static void setWeixin(String appId, String appSecret) {
        PlatformConfig.setWeixin(appId, appSecret);
    }
}
