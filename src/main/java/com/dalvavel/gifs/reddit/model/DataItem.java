/*
 * Holds one Reddit post as Gson-filled public fields, reached through RedditResponse, then Data,
 * then ChildrenItem. Java names are camelCase while the JSON keys are snake_case, so each
 * @SerializedName value carries the real key and must keep matching it through any rename. Fields
 * typed Object take whatever Gson builds for untyped JSON, such as a Map, List, String, Double or
 * Boolean, so callers must check the runtime type. Media details sit under preview, which leads
 * through ImagesItem and Variants down to Source urls and sizes.
 */
package com.dalvavel.gifs.reddit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataItem {
    /**
     * An Object field like this one gets a Map for a JSON object and null for JSON null, so code
     * that casts it must handle both.
     */
    @SerializedName("secure_media")
    public Object secureMedia;
    /**
     * Primitive booleans stay false when their key is absent, so a missing flag reads the same as
     * an explicit false.
     */
    @SerializedName("saved")
    public boolean saved;
    @SerializedName("over_18")
    public boolean over18;
    @SerializedName("hide_score")
    public boolean hideScore;
    @SerializedName("subreddit")
    public String subreddit;
    @SerializedName("subreddit_id")
    public String subredditId;
    @SerializedName("suggested_sort")
    public Object suggestedSort;
    /**
     * score, ups, downs, numComments and gilded are Java ints; a missing key gives 0, and a JSON
     * number with a fractional part makes Gson throw while reading the whole response.
     */
    @SerializedName("score")
    public int score;
    @SerializedName("num_comments")
    public int numComments;
    @SerializedName("whitelist_status")
    public String whitelistStatus;
    @SerializedName("can_gild")
    public boolean canGild;
    @SerializedName("spoiler")
    public boolean spoiler;
    @SerializedName("id")
    public String id;
    @SerializedName("post_hint")
    public String postHint;
    @SerializedName("locked")
    public boolean locked;
    /**
     * created_utc and created are read as int: a whole value such as 1500000000.0 is accepted
     * because Gson checks the double converts back exactly, while 1500000000.5 fails, as does
     * anything above 2147483647.
     */
    @SerializedName("created_utc")
    public int createdUtc;
    @SerializedName("likes")
    public Object likes;
    @SerializedName("banned_at_utc")
    public Object bannedAtUtc;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("downs")
    public int downs;
    /**
     * Being Object, edited keeps whatever JSON type arrives; Gson returns a number as Double and
     * true or false as Boolean, so test with instanceof before use.
     */
    @SerializedName("edited")
    public Object edited;
    @SerializedName("created")
    public int created;
    @SerializedName("author")
    public String author;
    @SerializedName("report_reasons")
    public Object reportReasons;
    @SerializedName("brand_safe")
    public boolean brandSafe;
    @SerializedName("approved_by")
    public Object approvedBy;
    @SerializedName("is_video")
    public boolean isVideo;
    @SerializedName("subreddit_name_prefixed")
    public String subredditNamePrefixed;
    @SerializedName("media_embed")
    public Object mediaEmbed;
    @SerializedName("domain")
    public String domain;
    @SerializedName("approved_at_utc")
    public Object approvedAtUtc;
    @SerializedName("name")
    public String name;
    @SerializedName("ups")
    public int ups;
    @SerializedName("permalink")
    public String permalink;
    /**
     * preview is the path to media: preview.images.get(0).variants.gif.source.url reaches a GIF
     * URL, but any link in that chain can be null, or the images list empty, so each step needs a
     * check.
     */
    @SerializedName("preview")
    public Preview preview;
    @SerializedName("author_flair_css_class")
    public Object authorFlairCssClass;
    @SerializedName("num_reports")
    public Object numReports;
    @SerializedName("pinned")
    public boolean pinned;
    /**
     * modReports and userReports are lists of plain Object, each element being whatever Gson
     * builds for that JSON value.
     */
    @SerializedName("mod_reports")
    public List<Object> modReports;
    @SerializedName("hidden")
    public boolean hidden;
    @SerializedName("gilded")
    public int gilded;
    @SerializedName("removal_reason")
    public Object removalReason;
    @SerializedName("media")
    public Object media;
    @SerializedName("title")
    public String title;
    @SerializedName("author_flair_text")
    public Object authorFlairText;
    @SerializedName("archived")
    public boolean archived;
    @SerializedName("num_crossposts")
    public int numCrossposts;
    /**
     * thumbnailWidth and thumbnailHeight are Object, not int, so a number here comes back as a
     * Double such as 140.0 and must be narrowed before use as a pixel size.
     */
    @SerializedName("thumbnail_width")
    public Object thumbnailWidth;
    @SerializedName("can_mod_post")
    public boolean canModPost;
    @SerializedName("secure_media_embed")
    public Object secureMediaEmbed;
    @SerializedName("is_self")
    public boolean isSelf;
    @SerializedName("link_flair_css_class")
    public Object linkFlairCssClass;
    @SerializedName("selftext_html")
    public String selftextHtml;
    @SerializedName("selftext")
    public String selftext;
    @SerializedName("link_flair_text")
    public Object linkFlairText;
    @SerializedName("subreddit_type")
    public String subredditType;
    @SerializedName("user_reports")
    public List<Object> userReports;
    @SerializedName("is_crosspostable")
    public boolean isCrosspostable;
    @SerializedName("distinguished")
    public String distinguished;
    @SerializedName("clicked")
    public boolean clicked;
    /**
     * url and urlOverriddenByDest are filled from separate keys and nothing here chooses between
     * them, so a caller wanting a fallback must test urlOverriddenByDest for null itself.
     */
    @SerializedName("url")
    public String url;
    @SerializedName("thumbnail_height")
    public Object thumbnailHeight;
    @SerializedName("parent_whitelist_status")
    public String parentWhitelistStatus;
    @SerializedName("stickied")
    public boolean stickied;
    @SerializedName("visited")
    public boolean visited;
    @SerializedName("quarantine")
    public boolean quarantine;
    @SerializedName("banned_by")
    public Object bannedBy;
    @SerializedName("view_count")
    public Object viewCount;
    @SerializedName("contest_mode")
    public boolean contestMode;
    @SerializedName("is_reddit_media_domain")
    public boolean isRedditMediaDomain;
    @SerializedName("url_overridden_by_dest")
    public String urlOverriddenByDest;

    /**
     * Strings print quoted while Object, int and boolean values print bare; preview prints its
     * whole nested chain down to Source, so one post's text can be long.
     */
    @Override
    public final String toString() {
        return "DataItem{" +
                "secureMedia=" + secureMedia +
                ", saved=" + saved +
                ", over18=" + over18 +
                ", hideScore=" + hideScore +
                ", subreddit='" + subreddit + '\'' +
                ", subredditId='" + subredditId + '\'' +
                ", suggestedSort=" + suggestedSort +
                ", score=" + score +
                ", numComments=" + numComments +
                ", whitelistStatus='" + whitelistStatus + '\'' +
                ", canGild=" + canGild +
                ", spoiler=" + spoiler +
                ", id='" + id + '\'' +
                ", postHint='" + postHint + '\'' +
                ", locked=" + locked +
                ", createdUtc=" + createdUtc +
                ", likes=" + likes +
                ", bannedAtUtc=" + bannedAtUtc +
                ", thumbnail='" + thumbnail + '\'' +
                ", downs=" + downs +
                ", edited=" + edited +
                ", created=" + created +
                ", author='" + author + '\'' +
                ", reportReasons=" + reportReasons +
                ", brandSafe=" + brandSafe +
                ", approvedBy=" + approvedBy +
                ", isVideo=" + isVideo +
                ", subredditNamePrefixed='" + subredditNamePrefixed + '\'' +
                ", mediaEmbed=" + mediaEmbed +
                ", domain='" + domain + '\'' +
                ", approvedAtUtc=" + approvedAtUtc +
                ", name='" + name + '\'' +
                ", ups=" + ups +
                ", permalink='" + permalink + '\'' +
                ", preview=" + preview +
                ", authorFlairCssClass=" + authorFlairCssClass +
                ", numReports=" + numReports +
                ", pinned=" + pinned +
                ", modReports=" + modReports +
                ", hidden=" + hidden +
                ", gilded=" + gilded +
                ", removalReason=" + removalReason +
                ", media=" + media +
                ", title='" + title + '\'' +
                ", authorFlairText=" + authorFlairText +
                ", archived=" + archived +
                ", numCrossposts=" + numCrossposts +
                ", thumbnailWidth=" + thumbnailWidth +
                ", canModPost=" + canModPost +
                ", secureMediaEmbed=" + secureMediaEmbed +
                ", isSelf=" + isSelf +
                ", linkFlairCssClass=" + linkFlairCssClass +
                ", selftextHtml='" + selftextHtml + '\'' +
                ", selftext='" + selftext + '\'' +
                ", linkFlairText=" + linkFlairText +
                ", subredditType='" + subredditType + '\'' +
                ", userReports=" + userReports +
                ", isCrosspostable=" + isCrosspostable +
                ", distinguished='" + distinguished + '\'' +
                ", clicked=" + clicked +
                ", url='" + url + '\'' +
                ", thumbnailHeight=" + thumbnailHeight +
                ", parentWhitelistStatus='" + parentWhitelistStatus + '\'' +
                ", stickied=" + stickied +
                ", visited=" + visited +
                ", quarantine=" + quarantine +
                ", bannedBy=" + bannedBy +
                ", viewCount=" + viewCount +
                ", contestMode=" + contestMode +
                ", isRedditMediaDomain=" + isRedditMediaDomain +
                ", urlOverriddenByDest='" + urlOverriddenByDest + '\'' +
                '}';
    }
}
