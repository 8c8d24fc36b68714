/*
 * Holds one SnowFragment, fixed when it is built, and adapts its toggleSearchWidget method to
 * View.OnClickListener so it can be set on any view.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

/**
 * Forwards each click, with its view, to toggleSearchWidget.
 */
public final class SnowSearchToggleClickListener implements View.OnClickListener {
    public final SnowFragment fragment;

    public SnowSearchToggleClickListener(SnowFragment snowFragment) {
        this.fragment = snowFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.toggleSearchWidget(view);
    }
}
