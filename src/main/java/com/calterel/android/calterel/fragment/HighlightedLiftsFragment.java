package com.calterel.android.calterel.fragment;

import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.model.HighlightedLifts;

/**
 * Placeholder so that the screens that open it compile: issue 14 writes this class. It holds only
 * what its callers need from it meanwhile.
 */
public class HighlightedLiftsFragment extends Fragment {

    public static HighlightedLiftsFragment newInstance(HighlightedLifts highlightedLifts) {
        return new HighlightedLiftsFragment();
    }
}
