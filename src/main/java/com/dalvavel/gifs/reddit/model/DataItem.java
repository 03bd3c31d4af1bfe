package com.dalvavel.gifs.reddit.model;

import h7.b_2;

import java.util.List;

/**
 * Fields with no fixed shape are typed Object. They hold whatever value is assigned and print
 * through that value's own toString. Code reading them must check the runtime type before casting,
 * or it gets a ClassCastException.
 */
public class DataItem {
    @b_2("secure_media")
    public Object secureMedia;
    @b_2("saved")
    public boolean saved;
    /**
     * Every boolean here starts false, so false cannot be told apart from a flag that was never
     * set. The same holds for the int fields at 0.
     */
    @b_2("over_18")
    public boolean over18;
    @b_2("hide_score")
    public boolean hideScore;
    @b_2("subreddit")
    public String subreddit;
    @b_2("subreddit_id")
    public String subredditId;
    @b_2("suggested_sort")
    public Object suggestedSort;
    @b_2("score")
    public int score;
    @b_2("num_comments")
    public int numComments;
    @b_2("whitelist_status")
    public String whitelistStatus;
    @b_2("can_gild")
    public boolean canGild;
    @b_2("spoiler")
    public boolean spoiler;
    @b_2("id")
    public String id;
    @b_2("post_hint")
    public String postHint;
    @b_2("locked")
    public boolean locked;
    /**
     * An int holds whole seconds only up to 2147483647. Multiply as long when converting to
     * milliseconds, because createdUtc * 1000 overflows int for any value above 2147483.
     */
    @b_2("created_utc")
    public int createdUtc;
    @b_2("likes")
    public Object likes;
    @b_2("banned_at_utc")
    public Object bannedAtUtc;
    @b_2("thumbnail")
    public String thumbnail;
    @b_2("downs")
    public int downs;
    @b_2("edited")
    public Object edited;
    /**
     * The same int range and millisecond overflow apply as for createdUtc.
     */
    @b_2("created")
    public int created;
    @b_2("author")
    public String author;
    @b_2("report_reasons")
    public Object reportReasons;
    @b_2("brand_safe")
    public boolean brandSafe;
    @b_2("approved_by")
    public Object approvedBy;
    @b_2("is_video")
    public boolean isVideo;
    @b_2("subreddit_name_prefixed")
    public String subredditNamePrefixed;
    @b_2("media_embed")
    public Object mediaEmbed;
    @b_2("domain")
    public String domain;
    @b_2("approved_at_utc")
    public Object approvedAtUtc;
    @b_2("name")
    public String name;
    @b_2("ups")
    public int ups;
    @b_2("permalink")
    public String permalink;
    @b_2("preview")
    public Preview preview;
    @b_2("author_flair_css_class")
    public Object authorFlairCssClass;
    @b_2("num_reports")
    public Object numReports;
    @b_2("pinned")
    public boolean pinned;
    /**
     * modReports and userReports hold untyped elements. Both stay null, not empty, until assigned.
     */
    @b_2("mod_reports")
    public List<Object> modReports;
    @b_2("hidden")
    public boolean hidden;
    @b_2("gilded")
    public int gilded;
    @b_2("removal_reason")
    public Object removalReason;
    @b_2("media")
    public Object media;
    @b_2("title")
    public String title;
    @b_2("author_flair_text")
    public Object authorFlairText;
    @b_2("archived")
    public boolean archived;
    @b_2("num_crossposts")
    public int numCrossposts;
    @b_2("thumbnail_width")
    public Object thumbnailWidth;
    @b_2("can_mod_post")
    public boolean canModPost;
    @b_2("secure_media_embed")
    public Object secureMediaEmbed;
    @b_2("is_self")
    public boolean isSelf;
    @b_2("link_flair_css_class")
    public Object linkFlairCssClass;
    @b_2("selftext_html")
    public String selftextHtml;
    @b_2("selftext")
    public String selftext;
    @b_2("link_flair_text")
    public Object linkFlairText;
    @b_2("subreddit_type")
    public String subredditType;
    @b_2("user_reports")
    public List<Object> userReports;
    @b_2("is_crosspostable")
    public boolean isCrosspostable;
    @b_2("distinguished")
    public String distinguished;
    @b_2("clicked")
    public boolean clicked;
    /**
     * url and urlOverriddenByDest are separate fields, and neither is derived from the other here.
     */
    @b_2("url")
    public String url;
    @b_2("thumbnail_height")
    public Object thumbnailHeight;
    @b_2("parent_whitelist_status")
    public String parentWhitelistStatus;
    @b_2("stickied")
    public boolean stickied;
    @b_2("visited")
    public boolean visited;
    @b_2("quarantine")
    public boolean quarantine;
    @b_2("banned_by")
    public Object bannedBy;
    @b_2("view_count")
    public Object viewCount;
    @b_2("contest_mode")
    public boolean contestMode;
    @b_2("is_reddit_media_domain")
    public boolean isRedditMediaDomain;
    @b_2("url_overridden_by_dest")
    public String urlOverriddenByDest;

    /**
     * Object fields print through string concatenation, giving "null" when unset. String fields
     * are quoted, so a null one prints as 'null'.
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
