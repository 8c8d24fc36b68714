package com.calterel.android.calterel.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Placeholder so that the screens that open it compile: issue 14 writes this class. It holds only
 * what its callers need from it meanwhile.
 */
public class HighlightedLiftsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;

    public HighlightedLiftsPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
