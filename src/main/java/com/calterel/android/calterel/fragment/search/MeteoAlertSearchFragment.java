package com.calterel.android.calterel.fragment.search;

import androidx.fragment.app.Fragment;

/**
 * A screen that has the search screens pick the place of a weather alert. It opens them with
 * itself as their target fragment; the search screen where the place is chosen hands it back
 * through MeteoAlertLocationSetListener and then calls
 * FragmentsManager.goBackUntilMeteoAlertDetail(), which brings this screen back on top.
 */
public abstract class MeteoAlertSearchFragment extends Fragment {

    public interface MeteoAlertLocationSetListener {
        /**
         * @param name the place's name as the search screen shows it
         * @param id   the place's id (lid)
         * @param type the place's type (0 city, 1-4 sea and snow places, 5 road...)
         */
        void onLocationSet(String name, int id, int type);
    }
}
