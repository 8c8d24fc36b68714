/*
 * Passes clicks on whatever view it is attached to into HomeFragment.onHeaderIconClick, together
 * with the clicked view.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class HomeHeaderIconClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public HomeHeaderIconClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onHeaderIconClick(view);
    }
}
