/*
 * Paging counters of a Giphy response, kept as three ints that Gson fills from total_count, count
 * and offset.
 */
package com.dalvavel.gifs.giphy.model;

import com.google.gson.annotations.SerializedName;

public class Pagination {
    /**
     * A missing key leaves 0, and a JSON value with a fractional part or beyond int range makes
     * Gson throw while parsing.
     */
    @SerializedName("total_count")
    public int total_count;
    @SerializedName("count")
    public int count;
    @SerializedName("offset")
    public int offset;

    @Override
    public final String toString() {
        return "Pagination{" +
                "total_count=" + total_count +
                ", count=" + count +
                ", offset=" + offset +
                '}';
    }
}
