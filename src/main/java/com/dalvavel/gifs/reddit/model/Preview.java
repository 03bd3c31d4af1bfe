package com.dalvavel.gifs.reddit.model;

import h7.b_2;

import java.util.List;

/**
 * images stays null, not empty, until assigned, and enabled starts false.
 */
public class Preview {
    @b_2("images")
    public List<ImagesItem> images;
    @b_2("enabled")
    public boolean enabled;

    @Override
    public final String toString() {
        return "Preview{" +
                "images=" + images +
                ", enabled=" + enabled +
                '}';
    }
}
