/*
 * ShowKeyboard asks for the keyboard on an activity's focused view, and HideKeyboard closes it for
 * the window of a given view.
 */
package com.calterel.android.calterel.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtility {

    public static void ShowKeyboard(Activity activity) {
        // The window mode asks for the keyboard whenever the window gets focus. The direct request
        // needs a focused view.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void HideKeyboard(Context context, View view) {
        // A null context or view is ignored, so callers with a detached fragment need no check.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
