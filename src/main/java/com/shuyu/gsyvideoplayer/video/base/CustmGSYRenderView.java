/*
 * Adds nothing to GSYRenderView and inherits all its rendering behaviour unchanged.
 */
package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.render.GSYRenderView;

public class CustmGSYRenderView extends GSYRenderView {
}
