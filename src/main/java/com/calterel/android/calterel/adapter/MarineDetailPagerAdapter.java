/*
 * Pages through one detail fragment per marine entry of a single Meteo object. Each page's
 * fragment is built on first request with the whole Meteo and its page index, then cached in an
 * array the size of the marine list at construction. saveState hands the pager no stored state.
 */
package com.calterel.android.calterel.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calterel.android.calterel.fragment.MarineDetailFragment;
import com.calterel.android.calterel.fragment.MarineDetailPagerFragment;
import com.calterel.android.calterel.model.Meteo;

public class MarineDetailPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Cache indexed by page. A slot stays null until getItem first builds that page.
     */
    private Fragment[] pageFragments;
    private Meteo meteoInfo;

    private MarineDetailPagerFragment dayDetailPagerFragment = null;

    public MarineDetailPagerAdapter(FragmentManager fragmentManager, Meteo meteo) {
        super(fragmentManager);

        meteoInfo = meteo;

        // The page count is fixed here; later changes to the marine list do not change getCount.
        pageFragments = new Fragment[meteoInfo.getMarine().size()];
        for (int i=0; i < pageFragments.length; i++) {
            pageFragments[i] = null;
        }
    }

    public MarineDetailPagerAdapter(FragmentManager fragmentManager, MarineDetailPagerFragment dayDetailPagerFragment, Meteo meteo) {
        super(fragmentManager);

        this.dayDetailPagerFragment = dayDetailPagerFragment;
        meteoInfo = meteo;

        pageFragments = new Fragment[meteoInfo.getMarine().size()];
        for (int i=0; i < pageFragments.length; i++) {
            pageFragments[i] = null;
        }
    }

    @Override
    public int getCount() {
        return pageFragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end returns null; a negative position would throw on the array
        // access.
        if(position >= pageFragments.length) {
            return null;
        }

        if(pageFragments[position] != null) {
            return pageFragments[position];
        }

        Fragment marineDetailFragment = new MarineDetailFragment();

        Bundle arguments = new Bundle();
        // The page fragment receives the full Meteo as a Serializable under "meteo_info" and its
        // own index under "selected_day_index".
        arguments.putSerializable("meteo_info", meteoInfo);
        arguments.putInt("selected_day_index", position);

        marineDetailFragment.setArguments(arguments);

        pageFragments[position] = marineDetailFragment;
        return marineDetailFragment;
    }

    /**
     * Returning null means the pager stores no saved state for its pages.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
