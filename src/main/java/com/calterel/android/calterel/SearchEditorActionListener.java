/*
 * Editor-action listener that hands each action to SearchHomeActivity.onEditorAction and returns
 * its result, so the activity decides whether the event is consumed.
 */
package com.calterel.android.calterel;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchHomeActivity activity;

    public SearchEditorActionListener(SearchHomeActivity searchHomeActivity) {
        this.activity = searchHomeActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return this.activity.onEditorAction(textView, i, keyEvent);
    }
}
