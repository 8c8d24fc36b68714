package com.calterel.android.calterel.fragment;

import android.content.DialogInterface;

/**
 * Buttons of the favourites list's notice dialogs ("you cannot delete the only favourite"): each
 * only closes its dialog, which the dialog does by itself.
 */
public final class FavouritesFragmentListener {

    private FavouritesFragmentListener() {
    }

    public static void onDialogClick(DialogInterface dialogInterface, int which) {
    }

    public static void onAltDialogClick(DialogInterface dialogInterface, int which) {
    }
}
