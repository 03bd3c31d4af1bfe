/*
 * Parcels the grid's source and per-source queries so the state holder can restore them. The
 * parcel holds the enum's ordinal followed by the query array, and the Parcel constructor reads
 * them back in that same order.
 */
package com.dalvavel.giftovideo.ui.grid;

import android.os.Parcel;

import com.dalvavel.giftovideo.ui.SavedState;

/**
 * The grid's state across a restart: the source shown and each source's query.
 */
class GifGridSavedState implements SavedState {

    final SourceType sourceType;
    final String[] queries;

    GifGridSavedState(SourceType sourceType, String[] queries) {
        this.sourceType = sourceType;
        this.queries = queries;
    }

    protected GifGridSavedState(Parcel in) {
        // The ordinal indexes values(), so the enum's order must match the one used when writing;
        // GIPHY is written as 2 and read back as values()[2].
        sourceType = SourceType.values()[in.readInt()];
        queries = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType.ordinal());
        // Null queries for sources never searched are written as null elements and come back as
        // null.
        dest.writeStringArray(queries);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GifGridSavedState> CREATOR = new Creator<GifGridSavedState>() {
        @Override
        public GifGridSavedState createFromParcel(Parcel in) {
            return new GifGridSavedState(in);
        }

        @Override
        public GifGridSavedState[] newArray(int size) {
            return new GifGridSavedState[size];
        }
    };
}
