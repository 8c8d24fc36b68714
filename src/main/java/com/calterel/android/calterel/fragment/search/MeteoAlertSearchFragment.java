package com.calterel.android.calterel.fragment.search;

import androidx.fragment.app.Fragment;

/**
 * Picks the place of a weather alert. The search screens opened with this screen as their target
 * fragment hand the chosen place back through MeteoAlertLocationSetListener.
 */
public class MeteoAlertSearchFragment extends Fragment {

    /**
     * Gets the place chosen in the search screens: its name, its lid and its location type.
     */
    public interface MeteoAlertLocationSetListener {
        void onLocationSet(String name, int id, int type);
    }
}
