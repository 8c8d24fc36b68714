/*
 * Forwards clicks on the view it is set on to onDialogButtonClick of the
 * InfoFragment.UUIDDialogFragment given at construction, passing the clicked view through.
 */
package com.calterel.android.calterel.fragment;

import android.view.View;

public final class UUIDDialogClickListener implements View.OnClickListener {
    public final InfoFragment.UUIDDialogFragment dialogFragment;

    public UUIDDialogClickListener(InfoFragment.UUIDDialogFragment uUIDDialogFragment) {
        this.dialogFragment = uUIDDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        this.dialogFragment.onDialogButtonClick(view);
    }
}
