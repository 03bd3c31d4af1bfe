/*
 * GIF rendition of a preview image: a Source with url and size plus a resolutions list typed as
 * Object, so JSON object entries arrive as Maps, not Source instances.
 */
package com.dalvavel.gifs.reddit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Gif {
    @SerializedName("resolutions")
    public List<Object> resolutions;
    @SerializedName("source")
    public Source source;

    @Override
    public final String toString() {
        return "Gif{" +
                "resolutions=" + resolutions +
                ", source=" + source +
                '}';
    }
}
