/*
 * Sends each click on the view it is set on to openInteractiveRadar of the held
 * LocationDetailFragment, with the clicked view as argument.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class LocationDetailClickListener implements View.OnClickListener {
    public final LocationDetailFragment fragment;

    public LocationDetailClickListener(LocationDetailFragment locationDetailFragment) {
        this.fragment = locationDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openInteractiveRadar(view);
    }
}
