// Stand-in for GSYVideoPlayer's OrientationUtils: turns the activity to landscape for full screen and back.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private final GSYBaseVideoPlayer mVideoPlayer;
    private final OrientationEventListener mOrientationEventListener;
    private boolean mIsLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mVideoPlayer = videoPlayer;
        // Follows the device's rotation while enabled, if the player rotates by itself.
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!mVideoPlayer.isRotateViewAuto() || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if ((rotation > 60 && rotation < 120) || (rotation > 240 && rotation < 300)) {
                    if (!mIsLand) {
                        resolveByClick();
                    }
                } else if (rotation < 30 || rotation > 330) {
                    backToProtVideo();
                }
            }
        };
        mOrientationEventListener.enable();
    }

    public void setEnable(boolean enable) {
        if (enable) {
            mOrientationEventListener.enable();
        } else {
            mOrientationEventListener.disable();
        }
    }

    /**
     * Toggles landscape. A portrait video keeps portrait when the player fits full screen to the
     * video's size.
     */
    public void resolveByClick() {
        if (mIsLand) {
            backToProtVideo();
            return;
        }
        if (mVideoPlayer.isAutoFullWithSize()
                && mVideoPlayer.getCurrentVideoHeight() > mVideoPlayer.getCurrentVideoWidth()) {
            return;
        }
        mIsLand = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Back to portrait; returns the delay in ms the turn takes, 0 if already portrait.
     */
    public int backToProtVideo() {
        if (!mIsLand) {
            return 0;
        }
        mIsLand = false;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 500;
    }

    public void releaseListener() {
        mOrientationEventListener.disable();
    }
}
