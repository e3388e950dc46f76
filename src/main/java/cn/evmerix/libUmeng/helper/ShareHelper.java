/*
 * Thin helpers over Umeng share: converImage wraps a bitmap into a UMImage, and
 * openImageShareHelper sends that image to one platform, with the outcome reported through the
 * given listener.
 */
package cn.evmerix.libUmeng.helper;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a picture to one platform through Umeng.
 */
public class ShareHelper {

    public static UMImage converImage(Activity activity, Bitmap bitmap) {
        return new UMImage(activity, bitmap);
    }

    /**
     * The platform picks the target; nothing is returned, so the listener is the only way to learn
     * the result.
     */
    public static void openImageShareHelper(Activity activity, UMImage image, SHARE_MEDIA platform, UMShareListener listener) {
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(image)
                .setCallback(listener)
                .share();
    }
}
