package com.zoho.desk.asap.api.util;

/**
 * Whether the help centre asks for written feedback when an article is disliked; key is the
 * value of the articleFeedbackFormOnDislike preference.
 */
public enum ArticleFeedbackFormOnDislike {
    SHOW("SHOW"),
    HIDE("HIDE");

    private final String key;

    ArticleFeedbackFormOnDislike(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
