package com.calterel.android.calterel.fragment.search;

import androidx.fragment.app.Fragment;

/**
 * Placeholder so that the screens that open it compile: issue 13 writes this class. It holds only
 * what its callers need from it meanwhile.
 */
public class SearchNewsFragment extends Fragment {
}
