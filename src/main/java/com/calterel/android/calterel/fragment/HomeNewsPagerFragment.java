/*
 * Shows one news item as a page with its title, an image loaded by Glide and a relative "time ago"
 * label. The item goes in through newInstance's argument bundle and is read back in onCreateView.
 * Tapping the page opens NewsDetailActivity with the same item.
 */
package com.calterel.android.calterel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.calterel.android.calterel.NewsDetailActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.MeteoNews;

import java.util.Date;

public class HomeNewsPagerFragment extends Fragment {
    /**
     * The argument key written by newInstance and read in onCreateView.
     */
    public final static String METEO_NEWS = "METEO_NEWS";


    private ImageView img;
    private TextView title;
    private TextView timeAgo;
    MeteoNews meteoNews;
    private View container;

    public static HomeNewsPagerFragment newInstance(MeteoNews meteoNews) {
        HomeNewsPagerFragment fragment = new HomeNewsPagerFragment();
        Bundle args = new Bundle();
        // Storing the item in arguments rather than a field lets it survive when the framework
        // recreates the fragment.
        args.putSerializable(METEO_NEWS, meteoNews);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The timestamp is read as seconds since the epoch. For example, a difference of
     * 5400 gives 90 minutes and is shown as 1 hour, and 200000 gives 55 hours and is shown as 2
     * days.
     */
    private void setTimeAgo() {
        try {
            // Milliseconds are divided by 1000 so the current time has the same unit as the stored
            // timestamp.
            long now = new Date().getTime() / 1000;
            // A null or non-numeric timestamp throws here. The catch below swallows it and the
            // label keeps its layout text.
            long secondsAgo = now - Long.parseLong(this.meteoNews.getTimestamp());

            long minutes = secondsAgo / 60;
            // Each unit is found by integer division, so values truncate: 119 minutes falls to the
            // next branch and shows 1 hour. A future timestamp gives a negative count and lands in
            // this branch.
            if (minutes < 60) {
                // The int cast picks the plural form, and the long is the format argument.
                this.timeAgo.setText(getResources().getQuantityString(R.plurals.news_minute_ago, (int) minutes, minutes));
                return;
            }

            long hours = minutes / 60;
            if (hours < 24) {
                this.timeAgo.setText(getResources().getQuantityString(R.plurals.news_hour_ago, (int) hours, hours));
                return;
            }

            long days = hours / 24;
            if (days < 7) {
                this.timeAgo.setText(getResources().getQuantityString(R.plurals.news_day_ago, (int) days, days));
                return;
            }

            long weeks = days / 7;
            // Weeks have no upper cap, so a year-old item shows about 52 weeks.
            this.timeAgo.setText(getResources().getQuantityString(R.plurals.news_week_ago, (int) weeks, weeks));

        } catch (Exception ignored) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_news_pager, container, false);
        // Assumes the fragment was made through newInstance. Without arguments this line throws
        // NullPointerException.
        this.meteoNews = (MeteoNews) getArguments().getSerializable(METEO_NEWS);

        final ViewGroup pagerContainer = (ViewGroup) view.findViewById(R.id.home_news_pager_container);
        this.img = (ImageView) view.findViewById(R.id.home_news_pager_img);
        this.title = (TextView) view.findViewById(R.id.home_news_pager_title);
        this.timeAgo = (TextView) view.findViewById(R.id.home_news_pager_timeago);

        this.title.setText(this.meteoNews.getText());
        Glide.with(getActivity())
                .load(this.meteoNews.getImg())
                .into(this.img);

        // Must run after meteoNews and timeAgo are assigned above.
        setTimeAgo();

        pagerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // Uses the extra key "newsList", the same key HomeNewsPagerItem uses for
                // NewsDetailActivity.
                intent.putExtra("newsList", meteoNews);
                startActivity(intent);
            }
        });

        return view;
    }
}
