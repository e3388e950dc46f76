// Stand-in for GSYVideoPlayer's GSYVideoManager: the one android.media.MediaPlayer that all players share, and its list position.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Map;

/**
 * One video plays at a time: preparing a video stops the one before and resets its player.
 */
public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /** The play position when nothing plays. */
    public static final int NO_POSITION = -22;

    private static GSYVideoManager sInstance;

    private MediaPlayer mMediaPlayer;
    private GSYBaseVideoPlayer mListener;
    private String mPlayTag = "";
    private int mPlayPosition = NO_POSITION;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    /** The player that shows the current video, or null. */
    public GSYBaseVideoPlayer listener() {
        return mListener;
    }

    /** Moves the current video to another player, e.g. a full-screen one. */
    public void setListener(GSYBaseVideoPlayer listener) {
        mListener = listener;
    }

    /** The media player of the current video, or null. */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Stops what played before and starts preparing the url for player. Returns false when the
     * source cannot be opened.
     */
    public boolean prepare(GSYBaseVideoPlayer player, String url, Map<String, String> headers, boolean looping) {
        releaseAll();
        mListener = player;
        mPlayTag = player.getPlayTag();
        mPlayPosition = player.getPlayPosition();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setLooping(looping);
        try {
            if (url.startsWith("/")) {
                mMediaPlayer.setDataSource(url);
            } else {
                mMediaPlayer.setDataSource(player.getContext(), Uri.parse(url), headers);
            }
            mMediaPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaPlayer();
            return false;
        }
    }

    private void releaseAll() {
        GSYBaseVideoPlayer listener = mListener;
        releaseMediaPlayer();
        if (listener != null) {
            listener.onCompletion();
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mListener = null;
        mPlayTag = "";
        mPlayPosition = NO_POSITION;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        GSYBaseVideoPlayer listener = mListener;
        releaseMediaPlayer();
        if (listener != null) {
            listener.onAutoCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        GSYBaseVideoPlayer listener = mListener;
        releaseMediaPlayer();
        if (listener != null) {
            listener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mListener != null) {
            mListener.onInfo(what);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mListener != null) {
            mListener.onVideoSizeChanged();
        }
    }

    /** Stops the current video and resets its player. */
    public static void releaseAllVideos() {
        instance().releaseAll();
    }

    /** Pauses the current video. */
    public static void onPause() {
        if (instance().mListener != null) {
            instance().mListener.onVideoPause();
        }
    }

    public static boolean isFullState(Activity activity) {
        return findFullPlayer(activity) != null;
    }

    /**
     * Leaves full screen if the activity shows a full-screen player; returns whether it did.
     */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer fullPlayer = findFullPlayer(context);
        if (fullPlayer == null) {
            return false;
        }
        fullPlayer.clearFullscreenLayout();
        return true;
    }

    private static GSYBaseVideoPlayer findFullPlayer(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        View view = content == null ? null : content.findViewById(GSYBaseVideoPlayer.FULLSCREEN_ID);
        return view instanceof GSYBaseVideoPlayer ? (GSYBaseVideoPlayer) view : null;
    }
}
