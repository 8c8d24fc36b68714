package com.calterel.android.calterel.fragment;

import androidx.fragment.app.DialogFragment;

/**
 * Placeholder so that the screens that open it compile: issue 8 writes this class. It holds only
 * what its callers need from it meanwhile.
 */
public class EffemeridiFragment extends DialogFragment {
}
