/*
 * Groups three renditions of one result, each filled by Gson from its JSON key; a missing key
 * leaves its field null.
 */
package com.dalvavel.gifs.tenor.model;

import com.google.gson.annotations.SerializedName;

public class MediaItem {

	@SerializedName("tinygif")
	public Tinygif tinygif;

	@SerializedName("gif")
	public Gif gif;

	@SerializedName("nanogif")
	public Nanogif nanogif;

	@Override
	public final String toString() {
		return
				"MediaItem{" +
						",tinygif = '" + tinygif + '\'' +
						",gif = '" + gif + '\'' +
						",nanogif = '" + nanogif + '\'' +
						"}";
	}
}
