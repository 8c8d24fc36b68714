/*
 * Click listener bound to one position; a click calls SendReportActivity.onWeatherSymbolSelected
 * with that stored position and the clicked View.
 */
package com.calterel.android.calterel;

import android.view.View;

public final class SendReportPositionClickListener implements View.OnClickListener {
    public final SendReportActivity activity;
    public final int position;

    public SendReportPositionClickListener(SendReportActivity sendReportActivity, int i) {
        this.activity = sendReportActivity;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onWeatherSymbolSelected(this.position, view);
    }
}
