package cn.evmerix.shouyi_android.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows the frames one after another in an ImageView, driven by a Handler. A new animation
 * starts playing at once; pause, resume and release stop and restart it.
 */
public class FrameAnimation {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImageView mImageView;
    private final int[] mFrameRes;
    private final int mDuration;
    private final boolean mIsRepeat;
    private int mCurrentFrame;
    private boolean mPause;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (mPause) {
                return;
            }
            mImageView.setImageResource(mFrameRes[mCurrentFrame]);
            mCurrentFrame++;
            if (mCurrentFrame == mFrameRes.length) {
                if (!mIsRepeat) {
                    mPause = true;
                    return;
                }
                mCurrentFrame = 0;
            }
            mHandler.postDelayed(this, mDuration);
        }
    };

    public FrameAnimation(ImageView imageView, int[] frameRes, int duration, boolean isRepeat) {
        mImageView = imageView;
        mFrameRes = frameRes;
        mDuration = duration;
        mIsRepeat = isRepeat;
        mHandler.post(mNextFrame);
    }

    public void pauseAnimation() {
        mPause = true;
        mHandler.removeCallbacks(mNextFrame);
    }

    public void resumeAnimation() {
        mPause = false;
        mHandler.removeCallbacks(mNextFrame);
        mHandler.post(mNextFrame);
    }

    /**
     * Stops the animation and rewinds it to the first frame.
     */
    public void releaseAnimation() {
        pauseAnimation();
        mCurrentFrame = 0;
    }

    public boolean isPause() {
        return mPause;
    }
}
