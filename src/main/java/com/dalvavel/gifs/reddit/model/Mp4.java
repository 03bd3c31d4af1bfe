package com.dalvavel.gifs.reddit.model;

import h7.b_2;

import java.util.List;

/**
 * Same shape as Gif. source is null until assigned, so check it before reading width or url.
 */
public class Mp4 {
    @b_2("resolutions")
    public List<Object> resolutions;
    @b_2("source")
    public Source source;

    @Override
    public final String toString() {
        return "Mp4{" +
                "resolutions=" + resolutions +
                ", source=" + source +
                '}';
    }
}
