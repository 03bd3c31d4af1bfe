/*
 * Root object Gson builds from a Reddit listing: a kind string plus the Data body that holds the
 * children entries.
 */
package com.dalvavel.gifs.reddit.model;

import com.google.gson.annotations.SerializedName;

public class RedditResponse {
    @SerializedName("kind")
    public String kind;
    @SerializedName("data")
    public Data data;

    @Override
    public final String toString() {
        return "RedditResponse{" +
                "data=" + data +
                ", kind='" + kind + '\'' +
                '}';
    }
}
