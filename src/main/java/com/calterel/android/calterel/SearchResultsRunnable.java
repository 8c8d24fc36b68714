/*
 * Runnable that holds a result list and, when run, passes that same list to
 * SearchHomeActivity.showSearchResults, so results can be delivered by posting it.
 */
package com.calterel.android.calterel;

import java.util.List;

public final class SearchResultsRunnable implements Runnable {
    public final SearchHomeActivity activity;
    public final List results;

    public SearchResultsRunnable(SearchHomeActivity searchHomeActivity, List list) {
        this.activity = searchHomeActivity;
        this.results = list;
    }

    @Override
    public final void run() {
        this.activity.showSearchResults(this.results);
    }
}
