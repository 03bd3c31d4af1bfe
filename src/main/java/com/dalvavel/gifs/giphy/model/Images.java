package com.dalvavel.gifs.giphy.model;

import h7.b_2;

/**
 * Sixteen independent renditions of the same item. Any of them may be null, so code that picks one
 * needs a null check or a fallback instead of assuming the field is filled.
 */
public class Images {
    @b_2("fixed_height")
    public ImagesItem fixed_height;
    @b_2("fixed_height_still")
    public ImagesItem fixed_height_still;
    @b_2("fixed_height_downsampled")
    public ImagesItem fixed_height_downsampled;
    @b_2("fixed_width")
    public ImagesItem fixed_width;
    @b_2("fixed_width_still")
    public ImagesItem fixed_width_still;
    @b_2("fixed_width_downsampled")
    public ImagesItem fixed_width_downsampled;
    @b_2("fixed_height_small")
    public ImagesItem fixed_height_small;
    @b_2("fixed_height_small_still")
    public ImagesItem fixed_height_small_still;
    @b_2("fixed_width_small")
    public ImagesItem fixed_width_small;
    @b_2("fixed_width_small_still")
    public ImagesItem fixed_width_small_still;
    @b_2("downsized")
    public ImagesItem downsized;
    @b_2("downsized_still")
    public ImagesItem downsized_still;
    @b_2("downsized_large")
    public ImagesItem downsized_large;
    @b_2("original")
    public ImagesItem original;
    @b_2("original_still")
    public ImagesItem original_still;
    @b_2("preview_gif")
    public ImagesItem preview_gif;

    /**
     * String concatenation prints "null" for each absent rendition instead of throwing. Each
     * present one expands into its full ImagesItem text, so this output gets long.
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
