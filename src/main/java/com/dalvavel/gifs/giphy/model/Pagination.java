package com.dalvavel.gifs.giphy.model;

import h7.b_2;

public class Pagination {
    /**
     * All three are ints that stay 0 when unset, which looks the same as a real zero.
     */
    @b_2("total_count")
    public int total_count;
    @b_2("count")
    public int count;
    @b_2("offset")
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
