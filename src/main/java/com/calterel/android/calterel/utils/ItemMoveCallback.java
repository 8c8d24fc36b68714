/*
 * Adapts ItemTouchHelper's drag callbacks to a three-method contract that the list adapter
 * implements. Rows can only be dragged up or down; swiping and long-press dragging are both off,
 * so a drag begins only when other code calls ItemTouchHelper.startDrag on a holder. During a
 * drag, ItemTouchHelper calls onSelectedChanged, then onMove once per position crossed, then
 * clearView. These reach the contract as onRowSelected, onRowMoved and onRowClear.
 */
package com.calterel.android.calterel.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.calterel.android.calterel.adapter.CustomizeHomeWidgetEnabledAdapter;

/**
 * Class for callback of item moving in RecyclerView.
 *
 */
public  class ItemMoveCallback extends ItemTouchHelper.Callback {
    /**
     * An interface for Item Move.
     */
    public interface ItemTouchHelperContract {

        /**
         * Receives the adapter positions of the dragged and target holders. It can be called many
         * times during one drag, once per row crossed.
         */
        void onRowMoved(int fromPosition, int toPosition);
        /**
         * Called when a drag starts on a holder of this adapter's type, so the row can be restyled
         * while it is held.
         */
        void onRowSelected(CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder myViewHolder);
        void onRowClear(CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder myViewHolder);

    }

    /**
     * The contract receiver. Any implementer works; it does not have to be an adapter.
     */
    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Vertical drag only. Zero swipe flags mean ItemTouchHelper never starts a swipe, which is
        // why onSwiped has no body.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags,swipeFlags);
    }

    /**
     * Override isLongPressDragEnabled and return false because we want to choose when enter in DRAG mode.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the holder now sits at the target's position. The
        // contract must move its data to match, or the next onMove will report stale positions.
        mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Holders of other types are ignored here and in clearView, so the contract only ever
            // sees its own holder type.
            if (viewHolder instanceof CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder) {
                CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder myViewHolder =
                        (CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder) viewHolder;
                mAdapter.onRowSelected(myViewHolder);
            }

        }

        super.onSelectedChanged(viewHolder, actionState);
    }
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base class resets the view's drag translation and elevation first. Calling
        // onRowClear afterwards lets the contract's restyling apply on top of the reset view.
        super.clearView(recyclerView, viewHolder);

        if (viewHolder instanceof CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder) {
            CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder myViewHolder =
                    (CustomizeHomeWidgetEnabledAdapter.CustomizeWidgetHomeViewHolder) viewHolder;
            mAdapter.onRowClear(myViewHolder);
        }

    }

}
