/*
 * Click listener that binds one MeteoNews item to a HomeNewsListAdapter; each click passes that
 * item and the clicked view to openNewsDetail.
 */
package com.calterel.android.calterel.adapter;

import android.view.View;

import com.calterel.android.calterel.model.MeteoNews;

public final class HomeNewsItemClickListener implements View.OnClickListener {
    public final HomeNewsListAdapter adapter;
    public final MeteoNews news;

    public HomeNewsItemClickListener(HomeNewsListAdapter adapter, MeteoNews meteoNews) {
        this.adapter = adapter;
        this.news = meteoNews;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.openNewsDetail(this.news, view);
    }
}
