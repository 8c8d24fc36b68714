/*
 * Orders Skiinfo objects by the name on their map using String.compareTo, so the order is
 * case-sensitive; one shared instance is exposed.
 */
package com.calterel.android.calterel.manager.retrofit;

import com.calterel.android.calterel.model.skiinfo.Skiinfo;

import java.util.Comparator;

public final class SkiinfoNameComparator implements Comparator {
    public static final SkiinfoNameComparator INSTANCE = new SkiinfoNameComparator();

    private SkiinfoNameComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return ((Skiinfo) o1).getSkiinfoMap().getName().compareTo(((Skiinfo) o2).getSkiinfoMap().getName());
    }
}
