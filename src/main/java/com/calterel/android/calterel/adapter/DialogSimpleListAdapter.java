/*
 * Backs a list with the caller's strings. The count and items are read live from that list, the id
 * is the position, and each row shows its string in item_title.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calterel.android.calterel.R;

import java.util.ArrayList;

/**
 * One text row per item, in the order given: DialogMultipleChoiceList maps a tapped position
 * straight back to its items.
 */
public class DialogSimpleListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;

    public DialogSimpleListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        // The list is kept by reference, not copied, so getCount and getItem read whatever the
        // caller's list holds at that moment.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row passed in is reused; only its text is reset.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.simple_list_item_radar, parent, false);
        }
        ((TextView) view.findViewById(R.id.item_title)).setText(getItem(position));
        return view;
    }
}
