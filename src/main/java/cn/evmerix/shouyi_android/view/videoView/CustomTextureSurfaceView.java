/*
 * A TextureView that serves as a GSY render view. A MeasureHelper sizes it from the video
 * dimensions, and it forwards SurfaceTexture lifecycle events to an IGSYSurfaceListener through
 * one Surface that wraps the first texture. Video width, height and aspect values come from a
 * separate params listener and read 0 until that listener is set. The static addSurfaceView
 * methods empty a container, build the view, wire its listeners and rotation, then add it. The GL,
 * render-mode, capture and pause/resume hooks do nothing, and cover bitmaps are copied from the
 * texture at the measured size.
 */
package cn.evmerix.shouyi_android.view.videoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.IGSYRenderView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

import java.io.File;

/**
 * 保持视频的播放比例，TextureView直接沿用
 */

public class CustomTextureSurfaceView extends TextureView implements IGSYRenderView,
        TextureView.SurfaceTextureListener, MeasureHelper.MeasureFormVideoParamsListener {
    private String TAG = CustomTextureSurfaceView.class.getSimpleName();
    private IGSYSurfaceListener mIGSYSurfaceListener;
    private MeasureHelper.MeasureFormVideoParamsListener mVideoParamsListener;
    /**
     * Holds the first SurfaceTexture received, so a later availability callback can put it back
     * instead of starting a new surface.
     */
    private SurfaceTexture mSaveTexture;
    private Surface mSurface;
    private MeasureHelper measureHelper;
    /**
     * Read by init() when it builds the MeasureHelper, so it only has an effect if it is assigned
     * before init() runs.
     */
    private boolean isFullScreen;

    public CustomTextureSurfaceView(Context context) {
        super(context);
        init();
    }

    public CustomTextureSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextureSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CustomTextureSurfaceView(Context context, boolean isFullScreen) {
        super(context);
        // Assigned before init() for that reason; the other constructors leave it false.
        this.isFullScreen = isFullScreen;
        init();
    }

    private void init() {
        Log.d(TAG, "init");
        // The view is both the view being measured and the source of video parameters, and that
        // source delegates to mVideoParamsListener.
        measureHelper = new MeasureHelper(this, this, isFullScreen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure");
        // The rotation in degrees is cast to int before being passed in, so any fractional part is
        // dropped.
        measureHelper.prepareMeasure(widthMeasureSpec, heightMeasureSpec, (int) getRotation());
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // On first availability the texture is wrapped once and announced to the listener. On any
        // later call, the saved texture is reattached with setSurfaceTexture, the same Surface
        // stays in use and no new announcement is made.
        if (mSaveTexture == null) {
            mSaveTexture = surface;
            mSurface = new Surface(surface);
            if (mIGSYSurfaceListener != null) {
                mIGSYSurfaceListener.onSurfaceAvailable(mSurface);
            }
        } else {
            setSurfaceTexture(mSaveTexture);
        }

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mIGSYSurfaceListener != null) {
            mIGSYSurfaceListener.onSurfaceSizeChanged(mSurface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mIGSYSurfaceListener != null) {
            mIGSYSurfaceListener.onSurfaceDestroyed(mSurface);
        }
        // Returning false keeps TextureView from releasing the texture. After the first
        // availability mSaveTexture is non-null, so the texture survives for reuse.
        return (mSaveTexture == null);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mIGSYSurfaceListener != null) {
            mIGSYSurfaceListener.onSurfaceUpdated(mSurface);
        }
    }


    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public IGSYSurfaceListener getIGSYSurfaceListener() {
        return mIGSYSurfaceListener;
    }

    @Override
    public void setIGSYSurfaceListener(IGSYSurfaceListener mIGSYSurfaceListener) {
        // The view only becomes its own SurfaceTextureListener here, so no surface callbacks
        // arrive until this setter has been called.
        setSurfaceTextureListener(this);
        this.mIGSYSurfaceListener = mIGSYSurfaceListener;
    }

    @Override
    public void setRenderMode(int mode) {

    }

    @Override
    public void setRenderTransform(Matrix transform) {

    }

    @Override
    public void setGLRenderer(GSYVideoGLViewBaseRender renderer) {

    }

    @Override
    public void setGLMVPMatrix(float[] MVPMatrix) {

    }


    @Override
    public void setGLEffectFilter(GSYVideoGLView.ShaderInterface effect) {

    }

    @Override
    public void releaseRenderAll() {

    }

    @Override
    public void onRenderResume() {

    }

    @Override
    public void onRenderPause() {

    }

    @Override
    public void saveFrame(File file, boolean high, GSYVideoShotSaveListener gsyVideoShotSaveListener) {

    }

    @Override
    public void taskShotPic(GSYVideoShotListener gsyVideoShotListener, boolean high) {

    }

    @Override
    public int getSizeH() {
        // Measured size, not the video's size; it is 0 before the first measure pass.
        return measureHelper.getMeasuredHeight();
    }

    @Override
    public int getSizeW() {
        return measureHelper.getMeasuredWidth();
    }

    @Override
    public Bitmap initCover() {
        // getBitmap(Bitmap) copies the current frame into a bitmap of the measured size. Call it
        // only after measurement, because createBitmap rejects a width or height of 0.
        return getBitmap(Bitmap.createBitmap(getSizeW(), getSizeH(), Bitmap.Config.RGB_565));
    }

    @Override
    public Bitmap initCoverHigh() {
        // ARGB_8888 uses 4 bytes per pixel, against 2 for RGB_565, so a 1280x720 cover takes about
        // 3.7 MB instead of 1.8 MB.
        return getBitmap(Bitmap.createBitmap(getSizeW(), getSizeH(), Bitmap.Config.ARGB_8888));
    }

    @Override
    public void setVideoParamsListener(MeasureHelper.MeasureFormVideoParamsListener listener) {
        this.mVideoParamsListener = listener;
    }

    @Override
    public int getCurrentVideoWidth() {
        // Returns 0 when no params listener is set; the same fallback applies to the other three
        // getters.
        if (this.mVideoParamsListener != null) {
            return this.mVideoParamsListener.getCurrentVideoWidth();
        }
        return 0;
    }

    @Override
    public int getCurrentVideoHeight() {
        if (this.mVideoParamsListener != null) {
            return this.mVideoParamsListener.getCurrentVideoHeight();
        }
        return 0;
    }

    @Override
    public int getVideoSarNum() {
        if (this.mVideoParamsListener != null) {
            return this.mVideoParamsListener.getVideoSarNum();
        }
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        if (this.mVideoParamsListener != null) {
            return this.mVideoParamsListener.getVideoSarDen();
        }
        return 0;
    }

    /**
     * 添加surfaceview
     *
     * @param context
     * @param textureViewContainer
     * @param rotate
     * @param IGSYSurfaceListener
     * @param videoParamsListener
     */
    public static CustomTextureSurfaceView addSurfaceView(Context context, ViewGroup textureViewContainer,
                                                          int rotate, IGSYSurfaceListener IGSYSurfaceListener, MeasureHelper.MeasureFormVideoParamsListener videoParamsListener) {
        // The container is emptied so the new view is its only child.
        if (textureViewContainer.getChildCount() > 0) {
            textureViewContainer.removeAllViews();
        }
        // Uses the plain constructor, so isFullScreen stays false in its MeasureHelper.
        CustomTextureSurfaceView customTextureView = new CustomTextureSurfaceView(context);
        // This call also registers the view as its own texture listener, so it must come before
        // the view is attached and its texture becomes available.
        customTextureView.setIGSYSurfaceListener(IGSYSurfaceListener);
        customTextureView.setRotation(rotate);
        customTextureView.setVideoParamsListener(videoParamsListener);
        GSYRenderView.addToParent(textureViewContainer, customTextureView);
        return customTextureView;
    }

    /**
     * 全屏添加surfaceview
     *
     * @param context
     * @param textureViewContainer
     * @param rotate
     * @param IGSYSurfaceListener
     * @param videoParamsListener
     * @param isFullscreen
     */
    public static CustomTextureSurfaceView addSurfaceView(Context context, ViewGroup textureViewContainer,
                                                          int rotate, IGSYSurfaceListener IGSYSurfaceListener, MeasureHelper.MeasureFormVideoParamsListener videoParamsListener, boolean isFullscreen) {
        if (textureViewContainer.getChildCount() > 0) {
            textureViewContainer.removeAllViews();
        }
        // Same steps as the other overload, except that the full-screen flag reaches MeasureHelper
        // through the constructor.
        CustomTextureSurfaceView customTextureView = new CustomTextureSurfaceView(context, isFullscreen);
        customTextureView.setIGSYSurfaceListener(IGSYSurfaceListener);
        customTextureView.setRotation(rotate);
        customTextureView.setVideoParamsListener(videoParamsListener);
        GSYRenderView.addToParent(textureViewContainer, customTextureView);
        return customTextureView;
    }
}
