package com.dalvavel.gifs.reddit.model;

import h7.b_2;

/**
 * Width and height start at 0. With 480 and 270, integer division gives 1, so cast to float to get
 * 1.78. Float division by a 0 height gives Infinity.
 */
public class Source {
    @b_2("width")
    public int width;
    @b_2("url")
    public String url;
    @b_2("height")
    public int height;

    @Override
    public final String toString() {
        return "Source{" +
                "width=" + width +
                ", url='" + url + '\'' +
                ", height=" + height +
                '}';
    }
}
