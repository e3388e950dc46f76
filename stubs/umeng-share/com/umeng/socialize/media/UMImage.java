// Stand-in for Umeng share's UMImage: an image to share, from a URL or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private final String mImageUrl;
    private final Bitmap mBitmap;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
        mBitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mImageUrl = null;
        mBitmap = bitmap;
    }

    @Override
    public String toString() {
        return mBitmap != null ? "image " + mBitmap.getWidth() + "x" + mBitmap.getHeight() : "image " + mImageUrl;
    }
}
