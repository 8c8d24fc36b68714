/*
 * Routes each click to handleClick on the HighlightedLiftsFragment held since construction,
 * passing the clicked view so one fragment method receives it.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class HighlightedLiftsClickListener implements View.OnClickListener {
    public final HighlightedLiftsFragment fragment;

    public HighlightedLiftsClickListener(HighlightedLiftsFragment highlightedLiftsFragment) {
        this.fragment = highlightedLiftsFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.handleClick(view);
    }
}
