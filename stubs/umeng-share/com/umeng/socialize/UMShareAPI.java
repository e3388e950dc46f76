// Stand-in for Umeng share's UMShareAPI: signs in the one local WeChat user named by system properties.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The WeChat user of this device is given by the system properties umeng.wechat.openid and
 * umeng.wechat.access_token; without an openid there is no WeChat to sign in with. Results
 * arrive on the main thread after onStart, as from a real sign-in.
 */
public class UMShareAPI {

    public static final String PROPERTY_OPENID = "umeng.wechat.openid";
    public static final String PROPERTY_ACCESS_TOKEN = "umeng.wechat.access_token";

    private static UMShareAPI sInstance;

    private final Set<SHARE_MEDIA> mAuthorized = EnumSet.noneOf(SHARE_MEDIA.class);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return mAuthorized.contains(platform);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        mAuthorized.remove(platform);
        mHandler.post(() -> listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<>()));
    }

    /**
     * Signs in and gives the user's openid, uid and access_token.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        String openid = System.getProperty(PROPERTY_OPENID);
        if (TextUtils.isEmpty(openid)) {
            mHandler.post(() -> listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                    new IllegalStateException("未安装微信")));
            return;
        }
        final Map<String, String> data = new HashMap<>();
        data.put("openid", openid);
        data.put("uid", openid);
        data.put("access_token", System.getProperty(PROPERTY_ACCESS_TOKEN, ""));
        mAuthorized.add(platform);
        mHandler.post(() -> listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data));
    }

    /** Sign-in starts no activity here, so no result is awaited. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
