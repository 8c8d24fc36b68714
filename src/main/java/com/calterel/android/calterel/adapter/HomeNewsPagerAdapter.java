/*
 * Supplies one HomeNewsPagerItem fragment per news item, plus one Taboola item inserted at the
 * position TaboolaManager reports. Pages are sized so that more than one preview is visible side
 * by side. Whether the Taboola item is present is decided once, in the constructor.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.calterel.android.calterel.fragment.HomeNewsPagerItem;
import com.calterel.android.calterel.manager.TaboolaManager;
import com.calterel.android.calterel.model.MeteoNews;
import com.calterel.android.calterel.model.TaboolaNews;
import com.calterel.android.calterel.utils.Dips;

import java.util.List;

public class HomeNewsPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private List<MeteoNews> newsList;
    private TaboolaNews taboolaNews = null;

    public HomeNewsPagerAdapter(Context context, @NonNull FragmentManager fm, List<MeteoNews> newsList) {
        super(fm);
        this.context = context;
        this.newsList = newsList;
        if(TaboolaManager.getInstance(context).isTaboolaNewsAvailableForHome()){
            taboolaNews = TaboolaManager.getInstance(context).getCurrentTaboolaNews();
        }
    }

    @Override
    public int getCount() {
        // The Taboola item adds one page on top of the news list.
        if(taboolaNews != null){
            return newsList.size() + 1;
        }else{
            return newsList.size();
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // With the Taboola item at position 2 and five news items, the count is 6. Positions 0 and
        // 1 map to news 0 and 1, position 2 to the Taboola item, and positions 3 to 5 to news 2 to
        // 4. The second branch only sees positions past the Taboola slot, because the equal case
        // is caught first.
        if(taboolaNews != null && position == TaboolaManager.getInstance(context).getTaboolaNewsHomePosition()) {
            return HomeNewsPagerItem.newInstance(taboolaNews);
        }else if (taboolaNews != null && position >= TaboolaManager.getInstance(context).getTaboolaNewsHomePosition()){
            return HomeNewsPagerItem.newInstance(newsList.get(position - 1));
        }else {
            return HomeNewsPagerItem.newInstance(newsList.get(position));
        }
    }

    /**
     * Returns each page's width as a fraction of the pager. With a 440 px preview, 20 px side
     * width, 40 px margin and a 1080 px screen, the result is (440 + 20) / (1080 - 40) ≈ 0.44, so
     * a little over two pages show at once.
     */
    @Override
    public float getPageWidth(int position) {

        // necessario per calcolare la width dello schermo su tablet/smartphone
        int screenWidthOrHeightInPixels;
        // Portrait takes the display width and landscape the display height, both in pixels.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            screenWidthOrHeightInPixels = context.getResources().getDisplayMetrics().widthPixels;
        }else{
            screenWidthOrHeightInPixels = context.getResources().getDisplayMetrics().heightPixels;
        }
        // largezza del pager
        float screenWidth = screenWidthOrHeightInPixels;
        // margine tra le previews del pager
        float pageMargin = Dips.dipsToFloatPixels(20.0F, context);
        // larghezza della preview del pager
        float previewOffset = Dips.dipsToFloatPixels(220.0F, context);
        // margine laterale
        float sideContentWidth = Dips.dipsToFloatPixels(10.0F, context);
        // View dimension / screen dimension
        return (previewOffset + sideContentWidth) / (screenWidth - pageMargin);
    }
}
