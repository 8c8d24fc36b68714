/*
 * Turns each MeteoNews of the given list into a page. HomeNewsPagerFragment.newInstance builds it
 * fresh whenever the pager asks for that position.
 */
package com.calterel.android.calterel.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calterel.android.calterel.fragment.HomeNewsPagerFragment;
import com.calterel.android.calterel.model.MeteoNews;

import java.util.List;

/**
 * Pages the news of the header category of the news list, one HomeNewsPagerFragment per news.
 */
public class HomeNewsViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<MeteoNews> newsList;

    public HomeNewsViewPagerAdapter(@NonNull FragmentManager fm, List<MeteoNews> newsList) {
        super(fm);
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager asks for no items and getItem never touches
        // it.
        return newsList != null ? newsList.size() : 0;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return HomeNewsPagerFragment.newInstance(newsList.get(position));
    }
}
