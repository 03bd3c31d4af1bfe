package com.dalvavel.gifs.giphy.model;

import h7.b_2;

/**
 * Width, height, size, frames and the mp4 and webp sizes are Strings, not numbers.
 * Integer.parseInt throws NumberFormatException on null or non-digit text, so parse them with
 * care.
 */
public class ImagesItem {
    @b_2("url")
    public String url;
    @b_2("width")
    public String width;
    @b_2("height")
    public String height;
    @b_2("size")
    public String size;
    @b_2("frames")
    public String frames;
    @b_2("mp4")
    public String mp4;
    @b_2("mp4_size")
    public String mp4_size;
    @b_2("webp")
    public String webp;
    @b_2("webp_size")
    public String webp_size;

    @Override
    public final String toString() {
        return "ImagesItem{" +
                "url='" + url + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", size='" + size + '\'' +
                ", frames='" + frames + '\'' +
                ", mp4='" + mp4 + '\'' +
                ", mp4_size='" + mp4_size + '\'' +
                ", webp='" + webp + '\'' +
                ", webp_size='" + webp_size + '\'' +
                '}';
    }
}
