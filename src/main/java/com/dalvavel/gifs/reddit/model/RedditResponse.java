package com.dalvavel.gifs.reddit.model;

import h7.b_2;

public class RedditResponse {
    @b_2("kind")
    public String kind;
    @b_2("data")
    public Data data;

    /**
     * Prints data before kind, the reverse of the field order.
     */
    @Override
    public final String toString() {
        return "RedditResponse{" +
                "data=" + data +
                ", kind='" + kind + '\'' +
                '}';
    }
}
