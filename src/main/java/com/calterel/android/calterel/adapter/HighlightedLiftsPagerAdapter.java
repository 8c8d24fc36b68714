package com.calterel.android.calterel.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calterel.android.calterel.utils.Dips;

import java.util.ArrayList;

/**
 * Pages the highlighted lifts, one HighlightedLiftsFragment a page, in list order. With more than
 * one page each page leaves a strip of the next one in view.
 */
public class HighlightedLiftsPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ArrayList<Fragment> fragments;

    public HighlightedLiftsPagerAdapter(Context context, @NonNull FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The page width as a fraction of the pager, which is as wide as the screen: 40dp of the next
     * page stay visible when there is one.
     */
    @Override
    public float getPageWidth(int position) {
        if (fragments.size() < 2) {
            return 1f;
        }
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return (screenWidth - Dips.dipsToFloatPixels(40.0F, context)) / screenWidth;
    }
}
