/*
 * Lists MeteoNewsCategory items, one row per category. Each row is a simple list item layout whose
 * title is set to the category name. Every position reports the NEWS_CELL view type, while
 * getViewTypeCount declares two.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.MeteoNewsCategory;

import java.util.ArrayList;

public class NewsCategorySearchListAdapter extends BaseAdapter {

    protected static final int NEWS_CELL = 0;
    protected static final int BANNER_ROW = 2;

    private Context context;
    private ArrayList<MeteoNewsCategory> dataList = null;

    public NewsCategorySearchListAdapter(Context context, ArrayList<MeteoNewsCategory> rawDataList) {
        this.context = context;
        this.dataList = rawDataList;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    protected View createBannerRow() {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return NEWS_CELL;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list passed to the constructor.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The cast holds because getItem returns elements of the MeteoNewsCategory list.
        final MeteoNewsCategory category = (MeteoNewsCategory) getItem(position);
        View v = view;

        // Inflating with the parent and attachToRoot false applies the parent's layout params
        // without adding the row. No holder is kept, so the title view is looked up again on every
        // bind.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.simple_list_item_radar, viewGroup,false);
        }

        TextView titleTV = (TextView)v.findViewById(R.id.item_title);
        titleTV.setText(category.getName());

        return v;
    }
}
