package com.dalvavel.gifs.tenor.model;

import h7.b_2;

/**
 * Full-size GIF media entry. size is an int.
 */
public class Gif {

	@b_2("preview")
	public String preview;

	@b_2("size")
	public int size;

	@b_2("url")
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
