package com.dalvavel.gifs.tenor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The answer of the trending terms endpoint. The list stays null when the response has no results
 * key.
 */
public class TenorTrendingTermsResponse {

	@SerializedName("results")
	private List<String> results;

	public List<String> terms() {
		return results;
	}
}
