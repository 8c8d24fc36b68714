/*
 * Click listener that calls SendReportActivity.revealMoreDataFields with the View fixed at
 * construction first and the clicked View second.
 */
package com.calterel.android.calterel;

import android.view.View;

public final class SendReportShowMoreClickListener implements View.OnClickListener {
    public final SendReportActivity activity;
    public final View targetView;

    public SendReportShowMoreClickListener(SendReportActivity sendReportActivity, View view) {
        this.activity = sendReportActivity;
        this.targetView = view;
    }

    @Override
    public final void onClick(View view) {
        this.activity.revealMoreDataFields(this.targetView, view);
    }
}
