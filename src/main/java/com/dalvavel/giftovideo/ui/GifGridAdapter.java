/*
 * Backs a grid view with its own in-memory list of GIF items. The list is replaced for a first
 * page, appended to for later pages and shortened by one on removal. Each change calls
 * notifyDataSetChanged so the grid redraws, and getView reuses a recycled cell when given one and
 * asks Coil to load the item's thumbnail into it.
 */
package com.dalvavel.giftovideo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvavel.giftovideo.R;
import com.dalvavel.giftovideo.data.GifItem;

import java.util.ArrayList;
import java.util.List;

import coil.Coil;
import coil.request.ImageRequest;

/**
 * The older grid's cells: each shows its GIF's preview.
 */
class GifGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * setItems and addItems copy the given elements into this list, so later changes to the
     * caller's list do not reach the grid.
     */
    private final List<GifItem> items = new ArrayList<>();

    GifGridAdapter(Context context) {
        this.context = context;
    }

    void setItems(List<GifItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    void addItems(List<GifItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public GifItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after removeItem every later cell's id drops by one; an id does
        // not stay with its item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_gif_grid, parent, false));
        // The load is asynchronous: getView returns the cell at once and the preview appears when
        // Coil finishes.
        Coil.imageLoader(context).enqueue(new ImageRequest.Builder(context)
                .data(getItem(position).getThumbnailUri())
                .target(imageView)
                .build());
        return imageView;
    }
}
