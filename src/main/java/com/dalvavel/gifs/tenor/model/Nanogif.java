package com.dalvavel.gifs.tenor.model;

import h7.b_2;

/**
 * Smallest media format; only its url is kept.
 */
public class Nanogif {

	@b_2("url")
	public String url;

	@Override
	public final String toString() {
		return
				"Nanogif{" +
						",url = '" + url + '\'' +
						"}";
	}
}
