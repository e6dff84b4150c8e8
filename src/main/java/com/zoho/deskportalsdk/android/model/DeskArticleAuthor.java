package com.zoho.deskportalsdk.android.model;

/**
 * The author of a help-centre article.
 */
public class DeskArticleAuthor {

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
