/*
 * Gson-mapped record for one full-size GIF rendition, holding its preview link, size and URL read
 * from matching JSON keys.
 */
package com.dalvavel.gifs.tenor.model;

import com.google.gson.annotations.SerializedName;

public class Gif {

	@SerializedName("preview")
	public String preview;

	@SerializedName("size")
	public int size;

	@SerializedName("url")
	public String url;

	@Override
	public final String toString() {
		return
				"Gif{" +
						"preview = '" + preview + '\'' +
						",size = '" + size + '\'' +
						",url = '" + url + '\'' +
						"}";
	}
}
