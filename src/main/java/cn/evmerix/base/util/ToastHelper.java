/*
 * Shows short toasts built on the application context, either plain text at the default position,
 * plain text centered, or a caller's view centered.
 */
package cn.evmerix.base.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Short toasts. A null message or context shows nothing.
 */
public class ToastHelper {

    public static void ShowToast(String msg, Context context) {
        if (msg == null || context == null) {
            return;
        }
        // The application context keeps the toast from holding a reference to an activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a custom tip layout in the middle of the screen.
     */
    public static void ShowToast(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // A toast built from its constructor has no view, so setView must be called before show.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Centers the toast with zero x and y offsets.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void ShowCenterToast(String msg, Context context) {
        if (msg == null || context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        // The same text toast as ShowToast, moved to the center of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
