package com.calterel.android.calterel.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calterel.android.calterel.model.MeteoNews;

import java.util.ArrayList;

/**
 * Placeholder so that the screens that open it compile: issue 13 writes this class. It holds only
 * what its callers need from it meanwhile.
 */
public class HomeNewsViewPagerAdapter extends FragmentStatePagerAdapter {

    public HomeNewsViewPagerAdapter(FragmentManager fm, ArrayList<MeteoNews> newsList) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return new Fragment();
    }

    @Override
    public int getCount() {
        return 0;
    }
}
