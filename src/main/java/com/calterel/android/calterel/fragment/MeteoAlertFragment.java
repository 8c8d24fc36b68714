package com.calterel.android.calterel.fragment;

import androidx.fragment.app.Fragment;

/**
 * Placeholder so that the screens that open it compile: issue 14 writes this class. It holds only
 * what its callers need from it meanwhile.
 */
public class MeteoAlertFragment extends Fragment {
}
