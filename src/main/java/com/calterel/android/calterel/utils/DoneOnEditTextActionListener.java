/*
 * Handles IME actions and hardware Enter alike. Returning true consumes the event, so the editor
 * performs no default action for it.
 */
package com.calterel.android.calterel.utils;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Closes the keyboard when the user confirms the text (Done, Search, Go or Enter).
 */
public class DoneOnEditTextActionListener implements TextView.OnEditorActionListener {

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the key-down of Enter counts, so one press is not handled twice. The event may be
        // null for IME actions.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_GO || enter) {
            KeyboardUtility.HideKeyboard(v.getContext(), v);
            v.clearFocus();
            return true;
        }
        return false;
    }
}
