// Stand-in for GSYVideoPlayer's GSYSampleCallBack: a VideoAllCallBack that does nothing until overridden.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Only six callbacks are overridden here, while GSYVideoPlayer's GSYSampleCallBack has empty
 * bodies for many more playback events.
 */
public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
    }

    @Override
    public void onClickStop(String url, Object... objects) {
    }

    @Override
    public void onClickResume(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
