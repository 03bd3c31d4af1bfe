package com.dalvavel.gifs.giphy.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the trending searches endpoint: the search terms that are popular now. The list
 * stays null when the response has no data key.
 */
public class GiphyTrendingSearchesResponse {
    @SerializedName("data")
    private List<String> searches;

    public List<String> getSearches() {
        return searches;
    }
}
