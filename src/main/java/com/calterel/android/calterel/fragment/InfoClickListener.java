/*
 * Hands every click on a view it is set on to InfoFragment.handleClick, passing the clicked view
 * through.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class InfoClickListener implements View.OnClickListener {
    public final InfoFragment fragment;

    public InfoClickListener(InfoFragment infoFragment) {
        this.fragment = infoFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.handleClick(view);
    }
}
