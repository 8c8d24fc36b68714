/*
 * Click listener that holds only a HomeDayAdapter and forwards each click's view to
 * openCustomizeHomeWidgets.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

public final class HomeDayNewsCustomizeClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayNewsCustomizeClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openCustomizeHomeWidgets(view);
    }
}
