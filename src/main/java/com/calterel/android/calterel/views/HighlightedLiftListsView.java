/*
 * Shows a horizontally paged set of highlighted lift lists, one page per entry, or hides itself
 * when there are none. Each constructor inflates the inner layout and keeps its ViewPager. Nothing
 * is paged until setFragmentManager is called. That call reads the lists from SkiinfoManager (all
 * of them, or one region by name), wraps each in a HighlightedLiftsFragment and hands them to a
 * new HighlightedLiftsPagerAdapter.
 */
package com.calterel.android.calterel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.adapter.HighlightedLiftsPagerAdapter;
import com.calterel.android.calterel.fragment.HighlightedLiftsFragment;
import com.calterel.android.calterel.manager.SkiinfoManager;
import com.calterel.android.calterel.model.HighlightedLifts;

import java.util.ArrayList;

public class HighlightedLiftListsView extends LinearLayout {

    private ViewPager viewPager;

    public HighlightedLiftListsView(Context context) {
        super(context);
        init(context);
    }

    public HighlightedLiftListsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HighlightedLiftListsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with attachToRoot false and then added by hand. The returned view is the
        // layout's root, so findViewById can search it before it is attached.
        View v = LayoutInflater.from(context).inflate(R.layout.highlighted_lifts_list_view, this, false);
        viewPager = v.findViewById(R.id.viewPager);
        addView(v);
    }

    public void setFragmentManager(FragmentManager fm) {
        setFragmentManager(fm, null);
    }

    public void setFragmentManager(FragmentManager fm, String region) {
        // A null region selects the unfiltered list. Any other value goes to the by-region lookup.
        final ArrayList<HighlightedLifts> highlightedLifts = region == null ? SkiinfoManager.getHighlightedLifts() : SkiinfoManager.getHighlightedLiftsByRegionName(region);
        // An empty result collapses the whole view with GONE. A non-empty one sets VISIBLE again,
        // so one instance can be reused across regions.
        if (!highlightedLifts.isEmpty()) {
            setVisibility(VISIBLE);
            final ArrayList<Fragment> fragmentList = new ArrayList<>();
            for (HighlightedLifts liftItem : highlightedLifts) {
                fragmentList.add(HighlightedLiftsFragment.newInstance(liftItem));
            }
            // Each call builds a fresh adapter and fragment list. Nothing from an earlier call is
            // reused.
            viewPager.setAdapter(new HighlightedLiftsPagerAdapter(getContext(), fm, fragmentList));
        } else {
            setVisibility(GONE);
        }
    }
}
