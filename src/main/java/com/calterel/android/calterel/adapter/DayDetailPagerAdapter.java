/*
 * Supplies a ViewPager with one DayDetailFragment per entry of the Meteo forecast list. Each page
 * is built on its first getItem call and kept in an array for later calls. Its arguments are the
 * whole Meteo, the page index as "selected_day_index" and the adapter's type. The page count is
 * fixed when the adapter is built, and saveState returns null, so the pager gets back no saved
 * page state.
 */
package com.calterel.android.calterel.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calterel.android.calterel.fragment.DayDetailFragment;
import com.calterel.android.calterel.fragment.DayDetailPagerFragment;
import com.calterel.android.calterel.model.Meteo;

public class DayDetailPagerAdapter extends FragmentStatePagerAdapter {

    private Fragment[] pageFragments;
    private Meteo meteoInfo;
    private DayDetailPagerFragment dayDetailPagerFragment = null;
    private int type;

    public DayDetailPagerAdapter(FragmentManager fm, Meteo meteoInfo, int type) {
        super(fm);
        this.meteoInfo = meteoInfo;
        this.type = type;

        // Sized once from the forecast list, so getCount stays at this value even if the list
        // changes later.
        pageFragments = new Fragment[meteoInfo.getForecast().size()];

        for(int i = 0; i< pageFragments.length; i++) {
            pageFragments[i] = null;
        }
    }

    /**
     * Same as the four-argument constructor with type 0.
     */
    public DayDetailPagerAdapter(FragmentManager fm, DayDetailPagerFragment fragment, Meteo meteoInfo) {
        this(fm, fragment, meteoInfo, 0);
    }

    public DayDetailPagerAdapter(FragmentManager fm, DayDetailPagerFragment fragment, Meteo meteoInfo, int type) {
        super(fm);
        dayDetailPagerFragment = fragment;

        this.meteoInfo = meteoInfo;
        this.type = type;

        pageFragments = new Fragment[meteoInfo.getForecast().size()];

        for(int i = 0; i< pageFragments.length; i++) {
            pageFragments[i] = null;
        }

    }

    @Override
    public int getCount() {
        return pageFragments.length;
    }

    @Override
    public Fragment getItem(int pos) {

        Fragment returnedFragment = null;

        // A position past the last forecast day gets null instead of an exception.
        if (pos >= pageFragments.length) {
            return returnedFragment;
        }

        // Returns the cached page, so each position gets one fragment instance for the adapter's
        // lifetime.
        if (pageFragments[pos] != null) {
            return pageFragments[pos];
        }

        DayDetailFragment dayDetailFragment = new DayDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("meteo_info", meteoInfo);
        bundle.putInt("selected_day_index", pos);
        bundle.putInt("type", type);

        dayDetailFragment.setArguments(bundle);
        // Only the constructors that take a pager fragment set it; with the first constructor
        // pages get no back-reference.
        if (dayDetailPagerFragment != null) {
            dayDetailFragment.setDayDetailPagerFragment(dayDetailPagerFragment);
        }

        pageFragments[pos] = dayDetailFragment;
        return dayDetailFragment;

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
