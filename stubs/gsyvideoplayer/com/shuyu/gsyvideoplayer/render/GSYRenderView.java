// Stand-in for GSYVideoPlayer's GSYRenderView: puts the render view into the player's container.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.GSYTextureView;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.IGSYRenderView;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

/**
 * Renders through a TextureView whatever the render type; the GL arguments are handed to it
 * and it ignores them.
 */
public class GSYRenderView {

    protected IGSYRenderView mShowView;

    /**
     * Always builds a TextureView and drops effect, transform, customRender and renderMode, while
     * the library chooses a SurfaceView, a GL view or a TextureView from GSYVideoType's render
     * type and hands the GL settings to the GL view.
     */
    public void addView(Context context, ViewGroup textureViewContainer, int rotate,
                        IGSYSurfaceListener gsySurfaceListener,
                        MeasureHelper.MeasureFormVideoParamsListener videoParamsListener,
                        GSYVideoGLView.ShaderInterface effect, float[] transform,
                        GSYVideoGLViewBaseRender customRender, int renderMode) {
        textureViewContainer.removeAllViews();
        GSYTextureView textureView = new GSYTextureView(context, false);
        textureView.setIGSYSurfaceListener(gsySurfaceListener);
        textureView.setVideoParamsListener(videoParamsListener);
        textureView.setRotation(rotate);
        mShowView = textureView;
        addToParent(textureViewContainer, textureView);
    }

    public void requestLayout() {
        if (mShowView != null) {
            mShowView.getRenderView().requestLayout();
        }
    }

    /**
     * Centres the render view in the container, which clips what overflows it.
     */
    public static void addToParent(ViewGroup textureViewContainer, View render) {
        if (textureViewContainer instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            textureViewContainer.addView(render, layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            textureViewContainer.addView(render, layoutParams);
        }
    }
}
