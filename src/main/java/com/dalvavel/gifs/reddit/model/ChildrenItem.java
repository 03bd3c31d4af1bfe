package com.dalvavel.gifs.reddit.model;

import h7.b_2;

public class ChildrenItem {
    @b_2("kind")
    public String kind;
    @b_2("data")
    public DataItem data;

    /**
     * Prints data before kind, the reverse of the field order.
     */
    @Override
    public final String toString() {
        return "ChildrenItem{" +
                "data=" + data +
                ", kind='" + kind + '\'' +
                '}';
    }
}
