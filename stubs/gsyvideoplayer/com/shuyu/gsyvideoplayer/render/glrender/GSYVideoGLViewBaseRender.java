// Stand-in for GSYVideoPlayer's GSYVideoGLViewBaseRender: a GL renderer type; this stand-in renders through a TextureView only.
package com.shuyu.gsyvideoplayer.render.glrender;

public abstract class GSYVideoGLViewBaseRender {
}
