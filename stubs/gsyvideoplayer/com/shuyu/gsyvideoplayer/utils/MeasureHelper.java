// Stand-in for GSYVideoPlayer's MeasureHelper: sizes a render view from the video size and the show type.
package com.shuyu.gsyvideoplayer.utils;

import android.view.View;

/**
 * Fits a size taken from the measure specs, swapped for a 90 or 270 degree turn, to the video's
 * aspect or a fixed 16:9 or 4:3 ratio. It shrinks to fit, or grows to fill for the full type, and
 * keeps the spec size for the stretch type or when any size is zero.
 */
public class MeasureHelper {

    private final MeasureFormVideoParamsListener mParamsListener;
    private final boolean mIsFullScreen;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    public MeasureHelper(View view, MeasureFormVideoParamsListener paramsListener, boolean isFullScreen) {
        mParamsListener = paramsListener;
        mIsFullScreen = isFullScreen;
    }

    public void prepareMeasure(int widthMeasureSpec, int heightMeasureSpec, int rotate) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int videoWidth = mParamsListener.getCurrentVideoWidth();
        int videoHeight = mParamsListener.getCurrentVideoHeight();
        int sarNum = mParamsListener.getVideoSarNum();
        int sarDen = mParamsListener.getVideoSarDen();
        if (sarNum > 0 && sarDen > 0) {
            videoWidth = videoWidth * sarNum / sarDen;
        }
        if (rotate == 90 || rotate == 270) {
            int swap = width;
            width = height;
            height = swap;
        }
        int showType = mIsFullScreen && GSYVideoType.getIsOpenFullScreenRatio()
                ? GSYVideoType.getFullScreenShowType() : GSYVideoType.getShowType();
        if (showType == GSYVideoType.SCREEN_TYPE_16_9) {
            videoWidth = 16;
            videoHeight = 9;
        } else if (showType == GSYVideoType.SCREEN_TYPE_4_3) {
            videoWidth = 4;
            videoHeight = 3;
        }
        mMeasuredWidth = width;
        mMeasuredHeight = height;
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0
                || showType == GSYVideoType.SCREEN_MATCH_FULL) {
            return;
        }
        float scaleX = (float) width / videoWidth;
        float scaleY = (float) height / videoHeight;
        float scale = showType == GSYVideoType.SCREEN_TYPE_FULL ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        mMeasuredWidth = Math.round(videoWidth * scale);
        mMeasuredHeight = Math.round(videoHeight * scale);
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }

    public interface MeasureFormVideoParamsListener {

        int getCurrentVideoWidth();

        int getCurrentVideoHeight();

        int getVideoSarNum();

        int getVideoSarDen();
    }
}
