/*
 * Each call builds a fresh SpannableString, so size and colour can't be stacked through these
 * helpers. SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end unstyled.
 */
package cn.evmerix.shouyi_android.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Text with one styled range [start, end).
 */
public class SpannableUtil {

    public static SpannableString setSpannableSize(String text, int size, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        // The one-argument AbsoluteSizeSpan reads size in pixels; a range outside the text makes
        // setSpan throw.
        spannableString.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString setSpannableStyle(String text, int color, int start, int end) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
