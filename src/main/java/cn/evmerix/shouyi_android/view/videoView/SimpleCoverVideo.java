/*
 * A StandardGSYVideoPlayer with a cover image, a frame-by-frame loading animation and an extra
 * left start/pause button. The cover stays up until the surface delivers frames, because
 * setViewShowState refuses any request to hide it. The base class drives UI state through the
 * changeUiTo* hooks, which hide the bottom bar and start button during playback unless
 * byStartedClick records a user touch. The cover URL and default image are remembered so a
 * full-screen copy can reload them. When the full-screen ratio option is on, a CustomRenderView
 * replaces the default texture view.
 */
package cn.evmerix.shouyi_android.view.videoView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.evmerix.shouyi_android.R;
import cn.evmerix.shouyi_android.utils.FrameAnimation;
import cn.evmerix.view.ImageLoaderHelper;

import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.io.File;
import java.util.Map;

/**
 * 带封面点击暂停视频
 */

public class SimpleCoverVideo extends StandardGSYVideoPlayer {
    private View tvFullScreenLayout;
    ImageView mCoverImage;
    String mCoverOriginUrl;
    int mDefaultRes;

    /**
     * Set true by a tap on the player or a seekbar drag, and reset in changeUiToNormal. While it
     * is true, the playing and buffering hooks leave the controls as the base class set them.
     */
    protected boolean byStartedClick;  //当前播放整个生命周期为false

    public SimpleCoverVideo(Context context) {
        super(context);
    }

    public SimpleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ImageView mIvStart;
    private ImageView mIvLeftStart;
    private ImageView mLoadingView;
    private FrameAnimation frameAnimation;

    @Override
    protected void init(Context context) {
        super.init(context);
        mIvLeftStart = (ImageView) findViewById(R.id.iv_left_start);
        mCoverImage = (ImageView) findViewById(R.id.thumbImage);
        tvFullScreenLayout = findViewById(R.id.tv_fullScreen_layout);
        mIvStart = (ImageView) findViewById(R.id.start);
        // The animation is only created when the layout's loading view is an ImageView; otherwise
        // every animation helper below does nothing. Its frames come from getRes(), and it starts
        // paused so that only the preparing and buffering states run it.
        if (mLoadingProgressBar instanceof ImageView) {
            mLoadingView = (ImageView) mLoadingProgressBar;
            frameAnimation = new FrameAnimation(mLoadingView, getRes(), 35, true);
            frameAnimation.pauseAnimation();
        }

        // The cover is shown when the state is -1, normal or error.
        if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        mIvLeftStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paused resumes via clickStartIcon, playing pauses, and any other state starts
                // playback from scratch.
                if (getCurrentState() == CURRENT_STATE_PAUSE) {
                    clickStartIcon();
                } else if (isInPlayingState()) {
                    onVideoPause();
                } else {
                    startPlayLogic();
                }

            }
        });
    }

    /**
     * 切换视频全屏时，保持播放分屏比例一致
     */
    @Override
    protected void addTextureView() {
        if (GSYVideoType.getIsOpenFullScreenRatio()) {
            // The current full-screen flag goes to CustomRenderView so the new render view is
            // built knowing whether it is in full screen.
            boolean isFullscreen = isIfCurrentIsFullscreen();
            mTextureView =
                    new CustomRenderView(isFullscreen);
            mTextureView.addView(getContext(), mTextureViewContainer, mRotate, this, this, mEffectFilter, mMatrixGL, mRenderer, mMode);
        } else {
            super.addTextureView();
        }
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // Each setUp path sets the shrink/enlarge icons before handing off to the base class.
        initRightButton();
        return super.setUp(url, cacheWithPlay, title);
    }

    @Override
    protected boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title, boolean looping) {
        initRightButton();
        return super.setUp(url, cacheWithPlay, cachePath, title, looping);
    }

    @Override
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> header, String title) {
        initRightButton();
        return super.setUpLazy(url, cacheWithPlay, cachePath, header, title);
    }

    private void initRightButton() {
        this.setShrinkImageRes(R.drawable.ic_reduce_white);
        this.setEnlargeImageRes(R.drawable.ic_spread_white);
    }

    public void loadCoverImage(String originUrl, int defaultRes) {
        mCoverOriginUrl = originUrl;
        mDefaultRes = defaultRes;
        // Stored so startWindowFullscreen can load the same cover into the full-screen player.
        ImageLoaderHelper.loadImage(mContext, originUrl, mCoverImage, defaultRes);
    }

    public void showPlayButton(boolean isShow) {
        if (isShow) {
            mIvStart.setVisibility(View.VISIBLE);
        } else {
            mIvStart.setVisibility(View.GONE);
        }
    }

    public void showFullScreen(boolean isShow) {
        if (isShow) {
            getFullscreenButton().setVisibility(View.VISIBLE);
        } else {
            getFullscreenButton().setVisibility(GONE);
        }
    }

    /**
     * Collects the resource ids of R.array.text in order, using -1 for entries that are not
     * resources. The TypedArray is recycled once it has been read.
     */
    private int[] getRes() {
        //加载 资源
        TypedArray array = mContext.getResources().obtainTypedArray(R.array.text);
        int len = array.length();
        int[] resId = new int[len];
        for (int i = 0; i < len; i++)
            resId[i] = array.getResourceId(i, -1);
        array.recycle();
        return resId;
    }

    /**
     * 设置视频显示比例类型
     */
    public void setGSYVideoType(int gSYVideoType) {
        // The show type is set through a static GSYVideoType setter; resolveTypeUI then reapplies
        // it to this player's texture view.
        GSYVideoType.setShowType(gSYVideoType);
        resolveTypeUI();
    }

    /**
     * 处理显示逻辑
     */
    private void resolveTypeUI() {
        changeTextureViewShowType();
        // A new layout pass makes the texture view measure again with the new show type.
        if (mTextureView != null)
            mTextureView.requestLayout();
    }

    public View fullScreenLayout() {
        tvFullScreenLayout.setVisibility(VISIBLE);
        return tvFullScreenLayout;
    }


    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer fullSimpleCoverVideo = super.startWindowFullscreen(context, actionBar, statusBar);
        // The cast assumes the player returned for full screen is a SimpleCoverVideo.
        SimpleCoverVideo simpleCoverVideo = (SimpleCoverVideo) fullSimpleCoverVideo;
        simpleCoverVideo.loadCoverImage(mCoverOriginUrl, mDefaultRes);
        return fullSimpleCoverVideo;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        SimpleCoverVideo sampleVideo = (SimpleCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        // Only the small-window copy loses its start button; the reference is cleared on that copy
        // alone.
        sampleVideo.mStartButton.setVisibility(GONE);
        sampleVideo.mStartButton = null;
        return sampleVideo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_cover_simple;
    }

    @Override
    protected void resolveUIState(int state) {
        super.resolveUIState(state);
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The first frame update hides the cover, using setVisibility directly because
        // setViewShowState would ignore the request.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Any request that does not show the cover layout is dropped, so only the two surface
        // callbacks here can hide it.
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // With TEXTURE rendering, the cover stays until onSurfaceUpdated; other render types hide
        // it as soon as the surface exists.
        if (GSYVideoType.getRenderType() != GSYVideoType.TEXTURE) {
            if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
                mThumbImageViewLayout.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    protected void onClickUiToggle() {
        //当前全屏以及需要触摸锁屏
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            setViewShowState(mLockScreen, VISIBLE);
            return;
        }
        byStartedClick = true;
        super.onClickUiToggle();

    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        byStartedClick = false;
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        Debuger.printfLog("Sample changeUiToPreparingShow");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        // The animation is released and then resumed; the resume only acts if the animation
        // reports itself paused.
        releaseLoadingAnimation();
        resumeLoadingAnimation();

    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        // Unless the user has interacted, buffering hides the controls again that the base class
        // may have shown.
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
        resumeLoadingAnimation();
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Debuger.printfLog("Sample changeUiToPlayingShow");
        if (!byStartedClick) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
        pauseLoadingAnimation();
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // Runs whatever byStartedClick holds: after preparation the controls are hidden and only
        // the thin bottom progress bar shows.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        pauseLoadingAnimation();
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        Debuger.printfLog("Sample changeUiToError");
        pauseLoadingAnimation();
    }

    private void releaseLoadingAnimation() {
        if (frameAnimation != null) {
            frameAnimation.releaseAnimation();
        }
    }

    public void resumeLoadingAnimation() {
        // The isPause checks here and in pauseLoadingAnimation keep each call from repeating the
        // state the animation is already in.
        if (frameAnimation != null && frameAnimation.isPause()) {
            frameAnimation.resumeAnimation();
        }
    }

    public void pauseLoadingAnimation() {
        if (frameAnimation != null && !frameAnimation.isPause()) {
            frameAnimation.pauseAnimation();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A seekbar drag counts as user interaction, so later playing or buffering updates do not
        // hide the controls.
        byStartedClick = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    protected void updateStartImage() {
        // Only the playing state shows the pause image on the center button; error and all other
        // states set the same display icons on both buttons.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.video_click_pause_selector);
                mIvLeftStart.setImageResource(R.drawable.ic_video_play_white);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                mIvLeftStart.setImageResource(R.drawable.ic_video_display_white);
                imageView.setImageResource(R.drawable.ic_home_display_white);
            } else {
                mIvLeftStart.setImageResource(R.drawable.ic_video_display_white);
                imageView.setImageResource(R.drawable.ic_home_display_white);
            }
        }
    }
}
