package com.calterel.android.calterel.adapter;

import android.view.View;

/**
 * Holds only the adapter. Each click passes the clicked view to openCustomizeHomeEditor.
 */
public final class HomeDaySnowCustomizeClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDaySnowCustomizeClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openCustomizeHomeEditor(view);
    }
}
