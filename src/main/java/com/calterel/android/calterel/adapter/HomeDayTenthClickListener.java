package com.calterel.android.calterel.adapter;

import android.view.View;

/**
 * Holds only the adapter. Each click passes the clicked view to openCustomizeHomeSettings.
 */
public final class HomeDayTenthClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayTenthClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openCustomizeHomeSection(view);
    }
}
