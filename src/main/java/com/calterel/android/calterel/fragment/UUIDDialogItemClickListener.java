/*
 * Binds one String item to a click: the item fixed at construction goes, with the clicked view, to
 * onItemClick of the held UUIDDialogFragment, so each row needs its own listener.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class UUIDDialogItemClickListener implements View.OnClickListener {
    public final InfoFragment.UUIDDialogFragment dialogFragment;
    public final String item;

    public UUIDDialogItemClickListener(InfoFragment.UUIDDialogFragment uUIDDialogFragment, String str) {
        this.dialogFragment = uUIDDialogFragment;
        this.item = str;
    }

    @Override
    public final void onClick(View view) {
        this.dialogFragment.onItemClick(this.item, view);
    }
}
