/*
 * Delegates long clicks to InfoFragment.handleLongClick and returns its boolean, which Android
 * reads as whether the long click was consumed.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class InfoLongClickListener implements View.OnLongClickListener {
    public final InfoFragment fragment;

    public InfoLongClickListener(InfoFragment infoFragment) {
        this.fragment = infoFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.fragment.handleLongClick(view);
    }
}
