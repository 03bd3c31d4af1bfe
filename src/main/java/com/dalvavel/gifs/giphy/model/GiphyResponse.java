/*
 * Top-level object Gson builds from a Giphy response: the data array of DataItem entries, the Meta
 * status block and the Pagination counters, each null when its key is absent.
 */
package com.dalvavel.gifs.giphy.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class GiphyResponse {
    @SerializedName("data")
    public DataItem[] data;
    @SerializedName("meta")
    public Meta meta;
    @SerializedName("pagination")
    public Pagination pagination;

    @Override
    public final String toString() {
        // Arrays.toString is needed because an array's own toString prints only its type and hash;
        // a null data array prints as null.
        return "SearchResponse{" +
                "data=" + Arrays.toString(data) +
                ", meta=" + meta +
                ", pagination=" + pagination +
                '}';
    }
}
