// Stand-in for GSYVideoPlayer's GSYVideoType: the show type (how the video fills its view) and the render type.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    /** Fits the whole video inside the view. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_16_9 = 1;
    public static final int SCREEN_TYPE_4_3 = 2;
    /** Fills the view, cropping what overflows. */
    public static final int SCREEN_TYPE_FULL = 4;
    /** Stretches the video to the view. */
    public static final int SCREEN_MATCH_FULL = -4;

    public static final int TEXTURE = 0;

    private static int sShowType = SCREEN_TYPE_DEFAULT;
    private static boolean sIsOpenFullScreenRatio;
    private static int sFullScreenShowType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int showType) {
        sShowType = showType;
    }

    /**
     * Sets the show type, and whether a full-screen player uses its own show type instead.
     */
    public static void setShowType(int showType, boolean isOpenFullScreenRatio, int fullScreenShowType) {
        sShowType = showType;
        sIsOpenFullScreenRatio = isOpenFullScreenRatio;
        sFullScreenShowType = fullScreenShowType;
    }

    public static boolean getIsOpenFullScreenRatio() {
        return sIsOpenFullScreenRatio;
    }

    public static int getFullScreenShowType() {
        return sFullScreenShowType;
    }

    /**
     * This stand-in renders through a TextureView only.
     */
    public static int getRenderType() {
        return TEXTURE;
    }
}
