package com.dalvavel.gifs.reddit.model;

import h7.b_2;

import java.util.List;

/**
 * Same shape as Mp4. The elements of resolutions are untyped Object values.
 */
public class Gif {
    @b_2("resolutions")
    public List<Object> resolutions;
    @b_2("source")
    public Source source;

    @Override
    public final String toString() {
        return "Gif{" +
                "resolutions=" + resolutions +
                ", source=" + source +
                '}';
    }
}
