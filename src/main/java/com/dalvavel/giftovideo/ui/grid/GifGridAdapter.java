/*
 * Supplies the grid fragment's RecyclerView with one cell per Item. setItems swaps the whole list
 * and redraws every cell, and each bind loads the item's thumbnail through the shared Coil
 * ImageLoader and hands the tapped cell with its item to the GridListener. Row ids are the
 * positions, since the ids are not marked stable.
 */
package com.dalvavel.giftovideo.ui.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvavel.giftovideo.Item;
import com.dalvavel.giftovideo.R;

import java.util.Collections;
import java.util.List;

import coil.ImageLoader;
import coil.request.ImageRequest;

/**
 * The grid fragment's cells: each shows its GIF's preview; a tap chooses it, a long press opens
 * the grid's context menu.
 */
class GifGridAdapter extends RecyclerView.Adapter<GifGridAdapter.Holder> {

    interface GridListener {

        /** The item chosen, with the file or address of its GIF. */
        void onItemAction(Item item, String mediaPath);

        /** The cell tapped and its item. */
        void onItemLongClick(View view, Item item);
    }

    private final Context context;
    private final ImageLoader imageLoader;
    private final GridListener listener;
    /**
     * Starts empty, so getItemCount is 0 before the first setItems.
     */
    private List<Item> items = Collections.emptyList();

    GifGridAdapter(Context context, ImageLoader imageLoader, GridListener listener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.listener = listener;
        setHasStableIds(false);
    }

    /** Shows the items; null shows none. */
    void setItems(List<Item> items) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        this.items = items != null ? items : Collections.<Item>emptyList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Position 3 gets id 3; these ids carry no identity because stable ids are off.
        return position;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_gif_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The item is captured at bind time, so a click reports the item this cell showed when it
        // was last bound.
        Item item = items.get(position);
        holder.itemView.setOnClickListener(v -> listener.onItemLongClick(v, item));
        holder.itemView.setLongClickable(true);
        // The request runs asynchronously; the cast needs the root of item_gif_grid to be an
        // ImageView, or binding throws ClassCastException.
        imageLoader.enqueue(new ImageRequest.Builder(context)
                .data(item.getThumbnailUri())
                .target((ImageView) holder.itemView)
                .build());
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
