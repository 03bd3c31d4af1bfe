package com.dalvavel.gifs.tenor.model;

import h7.b_2;

/**
 * Any format absent from the response stays null.
 */
public class MediaItem {

	@b_2("tinygif")
	public Tinygif tinygif;

	@b_2("gif")
	public Gif gif;

	@b_2("nanogif")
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
