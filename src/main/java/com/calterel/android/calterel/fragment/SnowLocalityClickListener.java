/*
 * Forwards each click on the view it is set on to openSkiinfoSite of the held
 * SnowLocalityFragment, passing the clicked view.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class SnowLocalityClickListener implements View.OnClickListener {
    public final SnowLocalityFragment fragment;

    public SnowLocalityClickListener(SnowLocalityFragment snowLocalityFragment) {
        this.fragment = snowLocalityFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openSkiinfoSite(view);
    }
}
