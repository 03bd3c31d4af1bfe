/*
 * Groups the named renditions of one Giphy entry, each JSON key mapping to its own ImagesItem with
 * URL and size text. Gson fills only the keys present, so a rendition the server omits stays null
 * and callers must check it before reading its url. Still variants sit beside their animated
 * counterparts as separate objects, and no field refers to another.
 */
package com.dalvavel.gifs.giphy.model;

import com.google.gson.annotations.SerializedName;

public class Images {
    /**
     * A caller picks a rendition by reading one of these fields directly; there is no fallback
     * order, so falling back from fixed_height to original has to be coded by the caller.
     */
    @SerializedName("fixed_height")
    public ImagesItem fixed_height;
    @SerializedName("fixed_height_still")
    public ImagesItem fixed_height_still;
    @SerializedName("fixed_height_downsampled")
    public ImagesItem fixed_height_downsampled;
    @SerializedName("fixed_width")
    public ImagesItem fixed_width;
    @SerializedName("fixed_width_still")
    public ImagesItem fixed_width_still;
    @SerializedName("fixed_width_downsampled")
    public ImagesItem fixed_width_downsampled;
    @SerializedName("fixed_height_small")
    public ImagesItem fixed_height_small;
    @SerializedName("fixed_height_small_still")
    public ImagesItem fixed_height_small_still;
    @SerializedName("fixed_width_small")
    public ImagesItem fixed_width_small;
    @SerializedName("fixed_width_small_still")
    public ImagesItem fixed_width_small_still;
    @SerializedName("downsized")
    public ImagesItem downsized;
    @SerializedName("downsized_still")
    public ImagesItem downsized_still;
    @SerializedName("downsized_large")
    public ImagesItem downsized_large;
    @SerializedName("original")
    public ImagesItem original;
    @SerializedName("original_still")
    public ImagesItem original_still;
    @SerializedName("preview_gif")
    public ImagesItem preview_gif;

    /**
     * Each nested ImagesItem prints through its own toString, and a missing rendition prints as
     * null instead of failing.
     */
    @Override
    public final String toString() {
        return "Images{" +
                "fixed_height=" + fixed_height +
                ", fixed_height_still=" + fixed_height_still +
                ", fixed_height_downsampled=" + fixed_height_downsampled +
                ", fixed_width=" + fixed_width +
                ", fixed_width_still=" + fixed_width_still +
                ", fixed_width_downsampled=" + fixed_width_downsampled +
                ", fixed_height_small=" + fixed_height_small +
                ", fixed_height_small_still=" + fixed_height_small_still +
                ", fixed_width_small=" + fixed_width_small +
                ", fixed_width_small_still=" + fixed_width_small_still +
                ", downsized=" + downsized +
                ", downsized_still=" + downsized_still +
                ", downsized_large=" + downsized_large +
                ", original=" + original +
                ", original_still=" + original_still +
                ", preview_gif=" + preview_gif +
                '}';
    }
}
