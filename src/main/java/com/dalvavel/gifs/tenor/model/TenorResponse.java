package com.dalvavel.gifs.tenor.model;

import h7.b_2;

import java.util.List;

/**
 * Any key missing from the response leaves its field null.
 */
public class TenorResponse {

	@b_2("next")
	public String next;

	@b_2("results")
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
