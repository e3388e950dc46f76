/*
 * Converts between dp and px using the display metrics of the given context, or the system's when
 * the context is null.
 */
package cn.evmerix.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp/px conversion. A null context falls back to the system display metrics.
 */
public class CommonUtil {

    public static float convertDpToPixel(float dp, Context context) {
        // Scales by the display density: at density 2.0, 10 dp gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    public static float converPixelToDp(float px, Context context) {
        // The inverse division, so 20 px at density 2.0 gives 10 dp.
        return px / getDisplayMetrics(context).density;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        return resources.getDisplayMetrics();
    }
}
