/*
 * Gson bean with three string fields mapped from id, title and permalink; the accessors pass them
 * through unchanged.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A neighbouring article (next or previous) of an article: enough to link to it.
 */
public class KBArticleMeta {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * The link key exactly as the server gives it; no URL building or validation happens here, and
     * it stays null when the key is absent.
     */
    @Expose
    @SerializedName("permalink")
    private String permalink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }
}
