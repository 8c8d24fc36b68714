/*
 * Implements the HomeDayAdapter layout callback: when the adapter reports a next/less-day click,
 * the held HomeFragment's toggleSevenDaysView runs with no arguments.
 */
package com.calterel.android.calterel.fragment;

import com.calterel.android.calterel.adapter.HomeDayAdapter;

public final class HomeDayNextLessDayListener implements HomeDayAdapter.HomeDayUpdateLayoutListener {
    public final HomeFragment fragment;

    public HomeDayNextLessDayListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onNextLessDayClick() {
        this.fragment.toggleSevenDaysView();
    }
}
