package com.dalvavel.gifs.giphy.model;

import h7.b_2;

/**
 * Holds one GIF entry. Every field except images is a String, so the datetime fields stay as
 * unparsed text and any date handling has to parse them itself.
 */
public class DataItem {
    @b_2("type")
    public String type;
    @b_2("id")
    public String id;
    @b_2("slug")
    public String slug;
    @b_2("url")
    public String url;
    @b_2("bitly_url")
    public String bitly_url;
    @b_2("embed_url")
    public String embed_url;
    @b_2("username")
    public String username;
    @b_2("source")
    public String source;
    @b_2("rating")
    public String rating;
    @b_2("content_url")
    public String content_url;
    @b_2("source_tld")
    public String source_tld;
    @b_2("source_post_url")
    public String source_post_url;
    @b_2("update_datetime")
    public String update_datetime;
    @b_2("create_datetime")
    public String create_datetime;
    @b_2("import_datetime")
    public String import_datetime;
    @b_2("trending_datetime")
    public String trending_datetime;
    @b_2("images")
    public Images images;
    @b_2("title")
    public String title;

    /**
     * Final, so subclasses keep this format. A null string prints as 'null' inside quotes, which
     * looks the same as the literal text null. images prints unquoted through Images.toString.
     */
    @Override
    public final String toString() {
        return "DataItem{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", slug='" + slug + '\'' +
                ", url='" + url + '\'' +
                ", bitly_url='" + bitly_url + '\'' +
                ", embed_url='" + embed_url + '\'' +
                ", username='" + username + '\'' +
                ", source='" + source + '\'' +
                ", rating='" + rating + '\'' +
                ", content_url='" + content_url + '\'' +
                ", source_tld='" + source_tld + '\'' +
                ", source_post_url='" + source_post_url + '\'' +
                ", update_datetime='" + update_datetime + '\'' +
                ", create_datetime='" + create_datetime + '\'' +
                ", import_datetime='" + import_datetime + '\'' +
                ", trending_datetime='" + trending_datetime + '\'' +
                ", images=" + images +
                ", title='" + title + '\'' +
                '}';
    }
}
