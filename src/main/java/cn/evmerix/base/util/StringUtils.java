/*
 * Null-or-empty check through TextUtils; text of only spaces counts as not empty.
 */
package cn.evmerix.base.util;

import android.text.TextUtils;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
