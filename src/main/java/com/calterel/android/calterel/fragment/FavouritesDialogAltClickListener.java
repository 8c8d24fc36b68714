/*
 * Stateless dialog button listener shared through the single INSTANCE, since the constructor is
 * private; each click passes the dialog and button index to
 * FavouritesFragmentListener.onAltDialogClick.
 */
package com.calterel.android.calterel.fragment;

import android.content.DialogInterface;

public final class FavouritesDialogAltClickListener implements DialogInterface.OnClickListener {
    public static final FavouritesDialogAltClickListener INSTANCE = new FavouritesDialogAltClickListener();

    private FavouritesDialogAltClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FavouritesFragmentListener.onAltDialogClick(dialogInterface, i);
    }
}
