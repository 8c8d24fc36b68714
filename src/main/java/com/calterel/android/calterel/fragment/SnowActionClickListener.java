package com.calterel.android.calterel.fragment;

import android.view.View;

/**
 * Forwards each click, with its view, to openSkiinfoSite.
 */
public final class SnowActionClickListener implements View.OnClickListener {
    public final SnowFragment fragment;

    public SnowActionClickListener(SnowFragment snowFragment) {
        this.fragment = snowFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openSkiinfoSite(view);
    }
}
