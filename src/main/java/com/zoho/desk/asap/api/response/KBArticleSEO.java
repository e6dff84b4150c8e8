/*
 * Gson bean of three strings read from the title, description and keywords keys, each returned as
 * is.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The search-engine settings of an article.
 */
public class KBArticleSEO {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * A single string, not a list: several keywords stay in whatever joined form the server sends
     * and are not split here.
     */
    @Expose
    @SerializedName("keywords")
    private String keywords;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
