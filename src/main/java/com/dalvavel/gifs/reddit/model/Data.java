/*
 * Body of a Reddit listing: the children list of entries plus the before and after cursor strings
 * and a modhash.
 */
package com.dalvavel.gifs.reddit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {
    @SerializedName("modhash")
    public String modhash;
    @SerializedName("children")
    public List<ChildrenItem> children;
    /**
     * before and after hold the raw strings sent; Gson leaves them null when the key is missing or
     * its value is JSON null.
     */
    @SerializedName("before")
    public String before;
    @SerializedName("whitelist_status")
    public String whitelistStatus;
    @SerializedName("after")
    public String after;

    @Override
    public final String toString() {
        return "Data{" +
                "modhash='" + modhash + '\'' +
                ", children=" + children +
                ", before='" + before + '\'' +
                ", whitelistStatus='" + whitelistStatus + '\'' +
                ", after='" + after + '\'' +
                '}';
    }
}
