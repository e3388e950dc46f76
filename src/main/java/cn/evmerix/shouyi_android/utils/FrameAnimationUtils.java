package cn.evmerix.shouyi_android.utils;

/**
 * Declares no fields or methods.
 */
public class FrameAnimationUtils {
}
