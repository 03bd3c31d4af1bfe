package com.dalvavel.gifs.reddit.model;

import h7.b_2;

import java.util.List;

/**
 * variants carries the mp4 and gif forms. Both it and source may be null, so check each before
 * going deeper.
 */
public class ImagesItem {
    @b_2("resolutions")
    public List<Object> resolutions;
    @b_2("source")
    public Source source;
    @b_2("variants")
    public Variants variants;
    @b_2("id")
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
