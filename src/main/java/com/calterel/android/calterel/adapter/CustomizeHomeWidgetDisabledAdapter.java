/*
 * RecyclerView adapter listing HomeWidget entries as customize_widget_disabled_row_item rows that
 * show each widget's label. Each row's icon gets a CustomizeHomeWidgetDisabledClickListener built
 * from this adapter and that row's item, and onAddClick reports an item to the
 * CustomizeWidgetDisabledListener through onItemAdded.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.HomeWidget;

import java.util.List;

public class CustomizeHomeWidgetDisabledAdapter extends RecyclerView.Adapter<CustomizeHomeWidgetDisabledAdapter.CustomizeWidgetHomeViewHolder> {

    private Context context;
    /**
     * Held by reference, so changes the caller makes appear once it notifies the adapter; null
     * counts as an empty list.
     */
    private List<HomeWidget> lists;
    private CustomizeWidgetDisabledListener listener;


    public interface CustomizeWidgetDisabledListener{
        void onItemAdded(HomeWidget item);
    }


    public class CustomizeWidgetHomeViewHolder extends RecyclerView.ViewHolder {
        public ImageView modifyIcon;
        public TextView widgetLabel;

        public CustomizeWidgetHomeViewHolder(View itemView) {
            super(itemView);
            modifyIcon = itemView.findViewById(R.id.customize_widget_icon);
            widgetLabel = itemView.findViewById(R.id.customize_widget_item_label);
        }

    }

    public CustomizeHomeWidgetDisabledAdapter(Context context, List<HomeWidget> socialMediaEntities,
                                       CustomizeWidgetDisabledListener listener) {
        this.context = context;
        this.lists = socialMediaEntities;
        this.listener = listener;
    }

    /**
     * The clicked View is not used; only the item reaches the listener.
     */
    public void onAddClick(HomeWidget item, View v) {
        listener.onItemAdded(item);
    }

    @Override
    public int getItemCount() {
        if(lists == null){
            return 0;
        }
        return lists.size();
    }

    @Override
    public void onBindViewHolder(final @NonNull CustomizeWidgetHomeViewHolder holder, final int position) {
        final HomeWidget item = lists.get(position);
        // A null entry leaves the row's views as they were last bound, including any earlier click
        // listener.
        if (item == null) {
            return;
        }

        holder.widgetLabel.setText(item.getLabel(context));


        // A new listener on every bind ties the icon to the item now at this position, replacing
        // the one from the holder's previous item.
        holder.modifyIcon.setOnClickListener(new CustomizeHomeWidgetDisabledClickListener(this,item));

    }

    @Override
    public @NonNull CustomizeWidgetHomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customize_widget_disabled_row_item, parent, false);
        return new CustomizeWidgetHomeViewHolder(view);
    }

}
