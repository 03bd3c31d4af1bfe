/*
 * Alternate formats of one preview image: an Mp4 and a Gif, each null when its key is absent.
 */
package com.dalvavel.gifs.reddit.model;

import com.google.gson.annotations.SerializedName;

public class Variants {
    @SerializedName("mp4")
    public Mp4 mp4;
    @SerializedName("gif")
    public Gif gif;

    @Override
    public final String toString() {
        return "Variants{" +
                "mp4=" + mp4 +
                ", gif=" + gif +
                '}';
    }
}
