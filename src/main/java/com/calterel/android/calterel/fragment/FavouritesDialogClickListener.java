/*
 * Stateless dialog button listener reached only through INSTANCE, since the constructor is
 * private; each click passes the dialog and the button index to
 * FavouritesFragmentListener.onDialogClick.
 */
package com.calterel.android.calterel.fragment;

import android.content.DialogInterface;

public final class FavouritesDialogClickListener implements DialogInterface.OnClickListener {
    public static final FavouritesDialogClickListener INSTANCE = new FavouritesDialogClickListener();

    private FavouritesDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FavouritesFragmentListener.onDialogClick(dialogInterface, i);
    }
}
