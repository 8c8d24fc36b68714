package com.calterel.android.calterel.fragment.search;

import androidx.fragment.app.Fragment;

/**
 * Placeholder so that the screens that open it compile: issue 14 writes this class. It holds only
 * what its callers need from it meanwhile.
 */
public class MeteoAlertSearchFragment extends Fragment {

    public interface MeteoAlertLocationSetListener {
        void onLocationSet(String name, int id, int type);
    }
}
