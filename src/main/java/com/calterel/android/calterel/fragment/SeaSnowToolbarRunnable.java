/*
 * Runnable that holds a Toolbar and, when run, passes it to the static
 * SeaSnowFragment.updateToolbar; no fragment instance is referenced.
 */
package com.calterel.android.calterel.fragment;

import androidx.appcompat.widget.Toolbar;

public final class SeaSnowToolbarRunnable implements Runnable {
    public final Toolbar toolbar;

    public SeaSnowToolbarRunnable(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        SeaSnowFragment.updateToolbar(this.toolbar);
    }
}
