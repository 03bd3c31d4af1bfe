/*
 * Top-level response that Gson fills with the list of result items and the string under the "next"
 * key.
 */
package com.dalvavel.gifs.tenor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TenorResponse {

	@SerializedName("next")
	public String next;

	@SerializedName("results")
	public List<ResultsItem> results;

	@Override
	public final String toString() {
		return
				"TenorResponse{" +
						"next = '" + next + '\'' +
						",results = '" + results + '\'' +
						"}";
	}
}
