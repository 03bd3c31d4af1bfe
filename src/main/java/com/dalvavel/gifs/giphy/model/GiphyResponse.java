package com.dalvavel.gifs.giphy.model;

import h7.b_2;

import java.util.Arrays;

public class GiphyResponse {
    @b_2("data")
    public DataItem[] data;
    @b_2("meta")
    public Meta meta;
    @b_2("pagination")
    public Pagination pagination;

    @Override
    public final String toString() {
        // Arrays.toString prints "null" for a missing data array and calls DataItem.toString on
        // each element.
        return "SearchResponse{" +
                "data=" + Arrays.toString(data) +
                ", meta=" + meta +
                ", pagination=" + pagination +
                '}';
    }
}
