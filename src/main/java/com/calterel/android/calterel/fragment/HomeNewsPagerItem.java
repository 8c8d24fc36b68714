/*
 * Shows one pager card for either an own MeteoNews item or a sponsored TaboolaNews item; whether
 * taboolaNews is null decides which. Each factory stores its item under its own argument key, and
 * onCreate reads both keys back, so the absent one stays null. onCreateView fills the card from
 * the chosen item. onClick makes the same null test to open either NewsDetailActivity or the
 * sponsored URL.
 */
package com.calterel.android.calterel.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calterel.android.calterel.MainActivity;
import com.calterel.android.calterel.NewsDetailActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.MeteoNews;
import com.calterel.android.calterel.model.TaboolaNews;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeNewsPagerItem extends Fragment implements View.OnClickListener {

    private MeteoNews news;
    /**
     * Only one of these two fields is set, because each factory writes one key only.
     */
    private TaboolaNews taboolaNews;

    public static HomeNewsPagerItem newInstance(MeteoNews news) {
        HomeNewsPagerItem fragment = new HomeNewsPagerItem();
        Bundle args = new Bundle();
        args.putSerializable("newsList", news);
        fragment.setArguments(args);

        return fragment;
    }

    public static HomeNewsPagerItem newInstance(TaboolaNews news) {
        HomeNewsPagerItem fragment = new HomeNewsPagerItem();
        Bundle args = new Bundle();
        args.putSerializable("taboola_news", news);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View v) {

        ((MainActivity) getActivity()).setSkipLoadInterstitial(true);

        Intent intent = null;
        if (this.taboolaNews == null) {
            intent = new Intent(getContext(), NewsDetailActivity.class);
            intent.putExtra("newsList", this.news);
        }
        else {

            // Builds a VIEW intent for the sponsored URL. resolveActivityInfo finds the handler
            // the system would choose.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.taboolaNews.getUrl()));
            ActivityInfo activityInfo = intent.resolveActivityInfo(getContext().getPackageManager(), 0);
            if (activityInfo != null) {
                // Targets that handler directly. If none resolves, the intent stays implicit, and
                // startActivity throws ActivityNotFoundException when nothing can open the URL.
                intent.setClassName(activityInfo.packageName, activityInfo.name);
            }
        }
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both fields stay null, and onCreateView then takes the MeteoNews
        // branch and throws on news.getImg().
        if (getArguments() != null) {
            this.news = (MeteoNews) getArguments().getSerializable("newsList");
            this.taboolaNews = (TaboolaNews) getArguments().getSerializable("taboola_news");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_pager_news_item, container, false);
        ImageView imageView = (ImageView)view.findViewById(R.id.news_thumb);
        TextView textview = (TextView)view.findViewById(R.id.news_text);
        TextView taboola = (TextView)view.findViewById(R.id.news_taboola);
        TextView sponsoredBy = (TextView)view.findViewById(R.id.news_sponsored_by);

        // Uses the same null test as onClick, so what the card shows and what a tap opens always
        // match.
        if (this.taboolaNews == null) {

            ImageLoader.getInstance().displayImage(this.news.getImg(), imageView);
            textview.setText(this.news.getText());

            // Own news hides both sponsor labels, while sponsored items fill them below.
            taboola.setVisibility(View.GONE);
            sponsoredBy.setVisibility(View.GONE);
        }
        else {

            ImageLoader.getInstance().displayImage(this.taboolaNews.getThumb(), imageView);
            textview.setText(this.taboolaNews.getName());

            taboola.setText(getString(R.string.taboola_powered));

            // The sponsor label is the resource text, a space, and the item's branding.
            sponsoredBy.setText(getString(R.string.taboola_sponsor) + " " + this.taboolaNews.getBranding());
        }

        // Only the image and title respond to taps, not the sponsor labels or the rest of the
        // card.
        imageView.setOnClickListener(this);
        textview.setOnClickListener(this);

        return view;
    }
}
