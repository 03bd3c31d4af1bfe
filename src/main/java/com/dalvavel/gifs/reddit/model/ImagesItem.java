/*
 * One preview image: its Source size and url, an id, untyped resolutions, and Variants holding mp4
 * and gif versions that share the same source-plus-resolutions shape.
 */
package com.dalvavel.gifs.reddit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImagesItem {
    @SerializedName("resolutions")
    public List<Object> resolutions;
    @SerializedName("source")
    public Source source;
    /**
     * Null when the key is absent, so reaching variants.gif or variants.mp4 needs a null check
     * first.
     */
    @SerializedName("variants")
    public Variants variants;
    @SerializedName("id")
    public String id;

    @Override
    public final String toString() {
        return "ImagesItem{" +
                "resolutions=" + resolutions +
                ", source=" + source +
                ", variants=" + variants +
                ", id='" + id + '\'' +
                '}';
    }
}
