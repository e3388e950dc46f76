package cn.evmerix.shouyi_android.view.videoView;

import android.content.Context;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.render.GSYRenderView;
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

/**
 * Render view that always shows the video in a CustomTextureSurfaceView, measured for full screen
 * or inline as given, so both keep the same display ratio.
 */
public class CustomRenderView extends GSYRenderView {
    private final boolean isFullscreen;

    public CustomRenderView(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
    }

    @Override
    public void addView(Context context, ViewGroup textureViewContainer, int rotate,
                        IGSYSurfaceListener gsySurfaceListener,
                        MeasureHelper.MeasureFormVideoParamsListener videoParamsListener,
                        GSYVideoGLView.ShaderInterface effect, float[] transform,
                        GSYVideoGLViewBaseRender customRender, int mode) {
        mShowView = CustomTextureSurfaceView.addSurfaceView(context, textureViewContainer, rotate,
                gsySurfaceListener, videoParamsListener, isFullscreen);
    }
}
