/*
 * Small rendition record with a preview and a URL, both strings bound by Gson to same-named JSON
 * keys.
 */
package com.dalvavel.gifs.tenor.model;

import com.google.gson.annotations.SerializedName;

public class Tinygif {

	@SerializedName("preview")
	public String preview;

	@SerializedName("url")
	public String url;

	@Override
	public final String toString() {
		return
				"Tinygif{" +
						"preview = '" + preview + '\'' +
						",url = '" + url + '\'' +
						"}";
	}
}
