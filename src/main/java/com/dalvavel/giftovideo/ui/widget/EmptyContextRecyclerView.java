/*
 * A RecyclerView that shows a separate empty view in its place whenever its adapter holds no
 * items, and that gives context menus opened from its children the clicked position and item id.
 * setAdapter moves one shared data observer from the old adapter to the new one; that observer,
 * setAdapter and setEmptyView all end in updateEmptyState. showContextMenuForChild stores a
 * RecyclerContextInfo before delegating, and getContextMenuInfo returns it.
 */
package com.dalvavel.giftovideo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyContextRecyclerView extends RecyclerView {

    private View emptyView;

    private RecyclerContextInfo contextMenuInfo;

    /**
     * Only whole-data changes, insertions and removals re-check emptiness; range updates and moves
     * leave the item count unchanged.
     */
    private final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public EmptyContextRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the replaced adapter stops its later changes from toggling this
        // view's visibility.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        updateEmptyState();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    @Override
    public boolean showContextMenuForChild(View view) {
        final int position = getChildAdapterPosition(view);
        // A negative position means the child has no adapter position, so no menu opens and the
        // previous info stays.
        if (position >= 0) {
            final Adapter adapter = getAdapter();
            final long id = adapter != null ? adapter.getItemId(position) : NO_ID;
            contextMenuInfo = new RecyclerContextInfo(position, id);
            return super.showContextMenuForChild(view);
        }

        return false;
    }

    void updateEmptyState() {
        // Does nothing until both an empty view and an adapter are set; with 0 items the empty
        // view becomes VISIBLE and this list GONE.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    public static class RecyclerContextInfo implements ContextMenu.ContextMenuInfo {
        public int position;
        public long itemId;

        public RecyclerContextInfo(int position, long id) {
            this.position = position;
            this.itemId = id;
        }
    }

}
