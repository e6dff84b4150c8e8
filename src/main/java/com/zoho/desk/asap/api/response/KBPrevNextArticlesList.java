/*
 * Two lists of full KBArticle objects, one per JSON key. Both start empty, so a response that
 * names only one direction leaves the other empty rather than null.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The articles before and after an article in its category.
 */
public class KBPrevNextArticlesList {

    /**
     * Order is whatever the response array gives; nothing here sorts the entries or limits their
     * count, and the getters return the live lists.
     */
    @Expose
    @SerializedName("previousArticles")
    private ArrayList<KBArticle> previousArticles = new ArrayList<>();

    @Expose
    @SerializedName("nextArticles")
    private ArrayList<KBArticle> nextArticles = new ArrayList<>();

    public ArrayList<KBArticle> getPreviousArticles() {
        return previousArticles;
    }

    public void setPreviousArticles(ArrayList<KBArticle> previousArticles) {
        this.previousArticles = previousArticles;
    }

    public ArrayList<KBArticle> getNextArticles() {
        return nextArticles;
    }

    public void setNextArticles(ArrayList<KBArticle> nextArticles) {
        this.nextArticles = nextArticles;
    }
}
