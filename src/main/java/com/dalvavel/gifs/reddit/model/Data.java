package com.dalvavel.gifs.reddit.model;

import h7.b_2;

import java.util.List;

/**
 * before and after are Strings that stay null when unset. children is likewise null, not an empty
 * list, until assigned.
 */
public class Data {
    @b_2("modhash")
    public String modhash;
    @b_2("children")
    public List<ChildrenItem> children;
    @b_2("before")
    public String before;
    @b_2("whitelist_status")
    public String whitelistStatus;
    @b_2("after")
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
