package com.dalvavel.gifs.tenor.model;

import h7.b_2;

/**
 * Small media format, holding a preview and a url.
 */
public class Tinygif {

	@b_2("preview")
	public String preview;

	@b_2("url")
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
