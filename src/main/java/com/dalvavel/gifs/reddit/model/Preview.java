/*
 * Preview block of a post: a list of ImagesItem entries and an enabled flag that reads false when
 * absent.
 */
package com.dalvavel.gifs.reddit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Preview {
    /**
     * Can be null or empty, so code taking images.get(0) must check both first.
     */
    @SerializedName("images")
    public List<ImagesItem> images;
    @SerializedName("enabled")
    public boolean enabled;

    @Override
    public final String toString() {
        return "Preview{" +
                "images=" + images +
                ", enabled=" + enabled +
                '}';
    }
}
