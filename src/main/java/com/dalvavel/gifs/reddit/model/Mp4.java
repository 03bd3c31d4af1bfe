/*
 * MP4 rendition with the same fields as Gif: a Source with url, width and height, and resolutions
 * typed as Object, which Gson builds as Maps for JSON objects.
 */
package com.dalvavel.gifs.reddit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Mp4 {
    @SerializedName("resolutions")
    public List<Object> resolutions;
    @SerializedName("source")
    public Source source;

    @Override
    public final String toString() {
        return "Mp4{" +
                "resolutions=" + resolutions +
                ", source=" + source +
                '}';
    }
}
