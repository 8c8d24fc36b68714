/*
 * Feeds a RecyclerView from a mixed list. A MeteoNewsCategory becomes a horizontal ViewPager of
 * its news, built with the child FragmentManager. A MeteoNews becomes a card with title, image and
 * release time, and tapping it opens NewsDetailActivity. getItemViewType picks the type from the
 * element's class, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it
 * from the same position in items.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.calterel.android.calterel.NewsDetailActivity;
import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.MeteoNews;
import com.calterel.android.calterel.model.MeteoNewsCategory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeNewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_PAGER_TYPE = 0;
    public static final int METEO_NEWS = 1;

    private Context context;
    /**
     * Used for the pager's fragments, so the pages are nested under the hosting fragment.
     */
    private FragmentManager childFragmentManager;
    private List items;

    public HomeNewsListAdapter(Context context, FragmentManager childFragmentManager, List myDataset) {
        this.context = context;
        this.childFragmentManager = childFragmentManager;
        this.items = myDataset;
    }

    public class ViewPagerVH extends RecyclerView.ViewHolder{
        public ViewPager pager;

        public ViewPagerVH(View v) {
            super(v);
            pager = (ViewPager) v.findViewById(R.id.pager);
        }
    }

    public class NewsListVH extends RecyclerView.ViewHolder{
        public View container;
        public ImageView img;
        public TextView timeAgo;
        public TextView title;

        public NewsListVH(View v) {
            super(v);
            container = v.findViewById(R.id.home_news_recyclerview_container);
            img = (ImageView) v.findViewById(R.id.home_news_recyclerview_img);
            title = (TextView) v.findViewById(R.id.home_news_recyclerview_title);
            timeAgo = (TextView) v.findViewById(R.id.home_news_recyclerview_timeago);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Elements of any other class give -1, and for that type onCreateViewHolder returns null.
        if (items.get(position) instanceof MeteoNewsCategory) {
            return VIEW_PAGER_TYPE;
        }
        if (items.get(position) instanceof MeteoNews) {
            return METEO_NEWS;
        }
        return -1;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts are inflated with attachToRoot false, because the RecyclerView attaches the
        // holder's view itself.
        if (viewType == VIEW_PAGER_TYPE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_pager, parent, false);
            ViewPagerVH vh = new ViewPagerVH(v);
            return vh;
        }
        if (viewType == METEO_NEWS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_recyclerview_item, parent, false);
            NewsListVH vh = new NewsListVH(v);
            return vh;
        }
        return null;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A new HomeNewsViewPagerAdapter is built on every bind, so a recycled pager drops its old
        // pages and shows the category bound now. The 20 px page margin is set again each time.
        if (holder.getItemViewType() == VIEW_PAGER_TYPE) {
            ViewPagerVH vh = (ViewPagerVH)holder;
            vh.pager.setPageMargin(20);
            MeteoNewsCategory items = (MeteoNewsCategory) this.items.get(position);
            HomeNewsViewPagerAdapter adapter = new HomeNewsViewPagerAdapter(childFragmentManager, items.getNewsList());
            vh.pager.setAdapter(adapter);
        } else {
            if (holder.getItemViewType() == METEO_NEWS) {
                NewsListVH vh = (NewsListVH)holder;
                MeteoNews news = (MeteoNews) items.get(position);
                vh.title.setText(news.getText());
                // Glide loads the image asynchronously into the recycled ImageView, replacing
                // whatever that holder showed before.
                Glide.with(context).load(news.getImg()).into(vh.img);
                // The lambda captures this bind's news, so a tap opens the item shown now even
                // after the holder is reused.
                vh.container.setOnClickListener(view -> openNewsDetail(news, view));
                String timeStamp = news.getTimestamp();
                String newsReleaseDate = getDateTime(timeStamp);
                vh.timeAgo.setText(newsReleaseDate);
            }
        }
    }

    private String getDateTime(String timeStamp){
        String r = "";
        String pattern = "dd/MM/yyyy";
        // Both formats use the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        String hourPattern = "HH:mm";
        SimpleDateFormat hourFormat = new SimpleDateFormat(hourPattern);

        // The timestamp is a string of seconds since the epoch, and multiplying by 1000 gives
        // milliseconds, so "90" becomes 90000. A non-numeric value throws NumberFormatException.
        Date date = new Date(Long.parseLong(timeStamp) * 1000);
        r = String.format("Articolo del %s ore %s", dateFormat.format(date), hourFormat.format(date));
        return r;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items != null ? items.size() : 0;
    }

    public void openNewsDetail(MeteoNews news, View view){
        Intent intent = new Intent(context, NewsDetailActivity.class);
        // The single MeteoNews is passed under the key "newsList", the key NewsDetailActivity has
        // to read it by.
        intent.putExtra("newsList", news);
        context.startActivity(intent);
    }
}
