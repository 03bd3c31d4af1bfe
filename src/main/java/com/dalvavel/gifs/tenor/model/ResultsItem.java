package com.dalvavel.gifs.tenor.model;

import h7.b_2;

public class ResultsItem {

	/**
	 * The field name differs from the key, and toString prints the key.
	 */
	@b_2("media_formats")
	public MediaItem mediaFormat;

	@b_2("id")
	public String id;

	@b_2("title")
	public String title;

	@Override
	public final String toString() {
		return
				"ResultsItem{" +
						",media_formats = '" + mediaFormat + '\'' +
						",id = '" + id + '\'' +
						",title = '" + title + '\'' +
						"}";
	}
}
