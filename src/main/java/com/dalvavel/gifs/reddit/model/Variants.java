package com.dalvavel.gifs.reddit.model;

import h7.b_2;

/**
 * Either mp4 or gif may be null, so check it before reading its source.
 */
public class Variants {
    @b_2("mp4")
    public Mp4 mp4;
    @b_2("gif")
    public Gif gif;

    @Override
    public final String toString() {
        return "Variants{" +
                "mp4=" + mp4 +
                ", gif=" + gif +
                '}';
    }
}
