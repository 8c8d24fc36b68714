/*
 * Click listener that holds only a HomeDayAdapter and forwards each click's view to
 * openCustomizeHomeScreen.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

public final class HomeDayCustomizeHomeClickListener implements View.OnClickListener {
    public final HomeDayAdapter adapter;

    public HomeDayCustomizeHomeClickListener(HomeDayAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openCustomizeHomeScreen(view);
    }
}
