/*
 * Holds one process-wide InputMethodManager behind a lazily created instance and shows, hides or
 * toggles the soft keyboard with it.
 */
package cn.evmerix.base.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class InputManager {
    private static InputManager instance;
    private final InputMethodManager inputMethodManager;

    private InputManager(Context context) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Only the first call's context is used to create the instance; every later context is
     * ignored.
     */
    public static InputManager getInstances(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an activity.
            instance = new InputManager(context.getApplicationContext());
        }
        return instance;
    }

    public void hideSoftInput(View view) {
        // Hides the keyboard attached to the window that holds this view; flag 0 sets no extra
        // hide condition.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //切换软键盘的显示
    public void totleShowSoftInput() {
        // SHOW_FORCED shows the keyboard even without a text field requesting it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
