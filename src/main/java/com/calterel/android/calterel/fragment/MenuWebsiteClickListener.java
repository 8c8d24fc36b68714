/*
 * Sends clicks on the view it is set on to MenuFragment.openWebsite on the held fragment, passing
 * the clicked view.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class MenuWebsiteClickListener implements View.OnClickListener {
    public final MenuFragment fragment;

    public MenuWebsiteClickListener(MenuFragment menuFragment) {
        this.fragment = menuFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.openWebsite(view);
    }
}
