/*
 * Smallest rendition record, holding only a URL that Gson reads from the "url" key.
 */
package com.dalvavel.gifs.tenor.model;

import com.google.gson.annotations.SerializedName;

public class Nanogif {

	@SerializedName("url")
	public String url;

	@Override
	public final String toString() {
		return
				"Nanogif{" +
						",url = '" + url + '\'' +
						"}";
	}
}
