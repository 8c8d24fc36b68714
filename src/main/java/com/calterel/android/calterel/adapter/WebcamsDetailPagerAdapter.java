/*
 * Pager adapter showing one WebcamsDetailFragment per webcam of a Meteo, caching each created
 * fragment in an array sized at construction. pauseFragments and clearFragments act only on
 * fragments already created by getItem.
 */
package com.calterel.android.calterel.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.calterel.android.calterel.fragment.WebcamsDetailFragment;
import com.calterel.android.calterel.model.Meteo;

public class WebcamsDetailPagerAdapter extends FragmentStatePagerAdapter {

    private Fragment[] pageFragments = null;
    private Meteo meteoInfo = null;

    public void pauseFragments() {
        for (int i = 0; i < pageFragments.length; i++) {
            if (pageFragments[i] != null) {
                // onPause is invoked directly on each cached fragment, not through the
                // FragmentManager.
                pageFragments[i].onPause();
            }
        }
    }

    public void clearFragments() {
        for (int i = 0; i < pageFragments.length; i++) {
            if (pageFragments[i] != null) {
                Fragment myFragment = pageFragments[i];
                FragmentManager fm = myFragment.getFragmentManager();
                if (fm != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(myFragment);
                    // commitAllowingStateLoss lets the removal go through even after state has
                    // been saved.
                    ft.commitAllowingStateLoss();
                }
            }

            // Nulling the slot makes the next getItem build a fresh fragment.
            pageFragments[i] = null;
        }
    }

    /**
     * Constructor
     * @param fm
     */
    public WebcamsDetailPagerAdapter(FragmentManager fm, Meteo meteo) {
        super(fm);

        meteoInfo = meteo;
        // The page count is fixed here; webcams added to the Meteo later are not paged.
        pageFragments = new Fragment[meteoInfo.getWebcams().size()];

        for (int i = 0; i < pageFragments.length; i++) {
            pageFragments[i] = null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is reused, so each position is built at most once until cleared.
        if (pageFragments[position] != null) {
            return pageFragments[position];
        }

        Fragment f = new WebcamsDetailFragment();

        Bundle args = new Bundle();
        // Each webcam is a map; its "url" entry becomes the fragment's "webcam_url" argument.
        args.putString("webcam_url", meteoInfo.getWebcams().get(position).get("url"));

        f.setArguments(args);
        pageFragments[position] = f;

        return f;
    }

    @Override
    public int getCount() {
        return pageFragments.length;
    }

}
