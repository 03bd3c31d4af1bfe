/*
 * Wraps one listing entry: a kind string beside the DataItem Gson builds from its data object, the
 * same kind-plus-data pair that RedditResponse holds one level up.
 */
package com.dalvavel.gifs.reddit.model;

import com.google.gson.annotations.SerializedName;

public class ChildrenItem {
    @SerializedName("kind")
    public String kind;
    @SerializedName("data")
    public DataItem data;

    @Override
    public final String toString() {
        return "ChildrenItem{" +
                "data=" + data +
                ", kind='" + kind + '\'' +
                '}';
    }
}
