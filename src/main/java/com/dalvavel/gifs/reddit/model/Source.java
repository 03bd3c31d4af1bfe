/*
 * The actual file of a rendition, shared by Gif, Mp4 and ImagesItem: a url with width and height
 * as ints that stay 0 when their keys are absent.
 */
package com.dalvavel.gifs.reddit.model;

import com.google.gson.annotations.SerializedName;

public class Source {
    @SerializedName("width")
    public int width;
    @SerializedName("url")
    public String url;
    @SerializedName("height")
    public int height;

    @Override
    public final String toString() {
        return "Source{" +
                "width=" + width +
                ", url='" + url + '\'' +
                ", height=" + height +
                '}';
    }
}
