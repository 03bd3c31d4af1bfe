/*
 * One search result as Gson maps it: id, title and the renditions object, whose field name differs
 * from its "media_formats" JSON key.
 */
package com.dalvavel.gifs.tenor.model;

import com.google.gson.annotations.SerializedName;

public class ResultsItem {

	@SerializedName("media_formats")
	public MediaItem mediaFormat;

	@SerializedName("id")
	public String id;

	@SerializedName("title")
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
