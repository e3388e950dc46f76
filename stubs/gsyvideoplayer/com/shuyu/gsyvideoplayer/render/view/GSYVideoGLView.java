// Stand-in for GSYVideoPlayer's GSYVideoGLView: only its ShaderInterface type is used; this stand-in has no GL rendering.
package com.shuyu.gsyvideoplayer.render.view;

import android.opengl.GLSurfaceView;

public class GSYVideoGLView {

    public interface ShaderInterface {
        String getShader(GLSurfaceView glSurfaceView);
    }
}
