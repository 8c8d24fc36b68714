/*
 * RecyclerView adapter for enabled HomeWidget entries whose rows can be deleted and reordered by
 * drag. Pressing a row's move icon asks the CustomizeWidgetEnabledListener to start a drag; as the
 * row passes others, onRowMoved reorders lists in place, and onRowClear hands the reordered list
 * to the listener. The delete icon's click listener is built with this adapter and the item, and
 * onDeleteClick forwards that item to onItemDeleted.
 */
package com.calterel.android.calterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.R;
import com.calterel.android.calterel.model.HomeWidget;
import com.calterel.android.calterel.utils.ItemMoveCallback;

import java.util.Collections;
import java.util.List;

public class CustomizeHomeWidgetEnabledAdapter extends RecyclerView.Adapter<CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    private Context context;
    /**
     * Shared by reference with the caller, who gets the same object back, reordered, in
     * onListReordered; null counts as empty.
     */
    private List<HomeWidget> lists;
    private CustomizeWidgetEnabledListener listener;


    public interface CustomizeWidgetEnabledListener{
        void onItemDeleted(HomeWidget item);
        void onListReordered(List<HomeWidget> widgets);
        void requestDrag(RecyclerView.ViewHolder viewHolder);
    }


    public class CustomizeWidgetHomeViewHolder extends RecyclerView.ViewHolder {
        public ImageView modifyIcon;
        public TextView widgetLabel;
        public ImageView moveIcon;

        public CustomizeWidgetHomeViewHolder(View itemView) {
            super(itemView);
            modifyIcon = itemView.findViewById(R.id.customize_widget_icon);
            widgetLabel = itemView.findViewById(R.id.customize_widget_item_label);
            moveIcon = itemView.findViewById(R.id.customize_widget_move_icon);
        }

    }

    public CustomizeHomeWidgetEnabledAdapter(Context context, List<HomeWidget> socialMediaEntities,
                                             CustomizeWidgetEnabledListener listener) {
        this.context = context;
        this.lists = socialMediaEntities;
        this.listener = listener;
    }

    public boolean onDragTouch(CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder holder, View view, MotionEvent event) {
        // Only the first touch down requests a drag; returning false leaves the event unconsumed,
        // so the view still runs its own touch handling.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            listener.requestDrag(holder);
        }
        return false;
    }

    public void onDeleteClick(HomeWidget item, View v) {
        listener.onItemDeleted(item);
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
        if (item == null) {
            return;
        }

        holder.widgetLabel.setText(item.getLabel(context));

        // Both listeners are rebuilt on every bind so they act on the holder and item now shown at
        // this position.
        holder.moveIcon.setOnTouchListener(new CustomizeHomeWidgetEnabledTouchListener(this,holder));
        holder.modifyIcon.setOnClickListener(new CustomizeHomeWidgetEnabledClickListener(this,item));

    }

    @Override
    public @NonNull CustomizeWidgetHomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customize_widget_enabled_row_item, parent, false);
        return new CustomizeWidgetHomeViewHolder(view);
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Stepwise adjacent swaps move one item and shift the ones between by one place; e.g.
        // [A,B,C,D] from 1 to 3: swap 1,2 gives A,C,B,D, then swap 2,3 gives A,C,D,B.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(lists, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(lists, i, i - 1);
            }
        }
        // Notifies after the list has changed so RecyclerView moves the row from its old to its
        // new position.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(final CustomizeWidgetHomeViewHolder myViewHolder) {
    }

    @Override
    public void onRowClear(CustomizeWidgetHomeViewHolder myViewHolder) {
        // Passes the whole current order, not just the moved pair, so the listener can store it as
        // is.
        listener.onListReordered(lists);
    }

}
