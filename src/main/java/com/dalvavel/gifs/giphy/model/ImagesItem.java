/*
 * Describes one rendition's files: a GIF url with its dimensions, byte size and frame count, plus
 * mp4 and webp variants with their own sizes.
 */
package com.dalvavel.gifs.giphy.model;

import com.google.gson.annotations.SerializedName;

public class ImagesItem {
    @SerializedName("url")
    public String url;
    /**
     * Gson's string adapter accepts a JSON number as its text, so width, height, sizes and frame
     * counts land here as strings either way and need parsing, for example with Integer.parseInt,
     * before any arithmetic.
     */
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    @SerializedName("size")
    public String size;
    @SerializedName("frames")
    public String frames;
    @SerializedName("mp4")
    public String mp4;
    @SerializedName("mp4_size")
    public String mp4_size;
    @SerializedName("webp")
    public String webp;
    @SerializedName("webp_size")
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
