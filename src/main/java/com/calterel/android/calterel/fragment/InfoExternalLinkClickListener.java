/*
 * Shared by the privacy and opt-out rows; handleSecondaryClick tells them apart by the view id
 * passed through.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

/**
 * Forwards each click, with its view, to handleSecondaryClick.
 */
public final class InfoExternalLinkClickListener implements View.OnClickListener {
    public final InfoFragment fragment;

    public InfoExternalLinkClickListener(InfoFragment infoFragment) {
        this.fragment = infoFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.handleSecondaryClick(view);
    }
}
