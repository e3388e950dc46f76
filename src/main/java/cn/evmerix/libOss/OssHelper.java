package cn.evmerix.libOss;

import android.text.TextUtils;

/**
 * Builds object-store image URLs.
 */
public class OssHelper {

    /**
     * Asks the object store for the image resized to the given width. Empty URLs and URLs that
     * already carry a query are returned unchanged.
     */
    public static String getDiyWidthUrl(String url, int width) {
        if (TextUtils.isEmpty(url) || url.contains("?")) {
            return url;
        }
        return url + "?x-oss-process=image/resize,w_" + width;
    }
}
