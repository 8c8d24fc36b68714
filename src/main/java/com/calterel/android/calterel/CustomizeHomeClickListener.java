/*
 * Click listener that hands each click to CustomizeHomeWidgetActivity.onCloseClicked with the
 * clicked view, so the handling stays in the activity passed at construction.
 */
package com.calterel.android.calterel;

import android.view.View;

public final class CustomizeHomeClickListener implements View.OnClickListener {

    public final CustomizeHomeWidgetActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onCloseClicked(view);
    }

    public CustomizeHomeClickListener(CustomizeHomeWidgetActivity customizeHomeWidgetActivity) {
        super();
        this.activity = customizeHomeWidgetActivity;
    }
}
