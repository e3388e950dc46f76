// Stand-in for GSYVideoPlayer's VideoAllCallBack: the playback events a player reports.
package com.shuyu.gsyvideoplayer.listener;

/**
 * objects[0] is the title and objects[1] the player that reports.
 */
public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
