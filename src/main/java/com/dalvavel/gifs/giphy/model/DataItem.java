/*
 * Holds one GIF entry from a Giphy JSON response as public mutable fields that Gson fills by
 * matching each @SerializedName key, leaving a field null when its key is absent. GiphyResponse
 * carries an array of these, and each entry links to an Images set of renditions. No value is
 * checked or converted, so timestamps and URLs stay the raw strings the server sent.
 */
package com.dalvavel.gifs.giphy.model;

import com.google.gson.annotations.SerializedName;

public class DataItem {
    /**
     * The annotation value, not the Java field name, has to match the JSON key; the snake_case
     * Java names only mirror those keys, so renaming a field is safe only while its annotation is
     * kept.
     */
    @SerializedName("type")
    public String type;
    @SerializedName("id")
    public String id;
    @SerializedName("slug")
    public String slug;
    @SerializedName("url")
    public String url;
    @SerializedName("bitly_url")
    public String bitly_url;
    @SerializedName("embed_url")
    public String embed_url;
    @SerializedName("username")
    public String username;
    @SerializedName("source")
    public String source;
    @SerializedName("rating")
    public String rating;
    @SerializedName("content_url")
    public String content_url;
    @SerializedName("source_tld")
    public String source_tld;
    @SerializedName("source_post_url")
    public String source_post_url;
    /**
     * The four datetime fields stay unparsed strings, so a caller must parse them before ordering
     * or comparing entries.
     */
    @SerializedName("update_datetime")
    public String update_datetime;
    @SerializedName("create_datetime")
    public String create_datetime;
    @SerializedName("import_datetime")
    public String import_datetime;
    @SerializedName("trending_datetime")
    public String trending_datetime;
    @SerializedName("images")
    public Images images;
    @SerializedName("title")
    public String title;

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
