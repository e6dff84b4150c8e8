/*
 * Gson bean of three preference values taken from the JSON keys landingPage, defaultTopicType and
 * topicTypes.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The community preferences of the portal: its landing page, the topic types it allows and the default one.
 */
public class CommunityPreference {

    @Expose
    @SerializedName("landingPage")
    private String landingPage;

    @Expose
    @SerializedName("defaultTopicType")
    private String defaultTopicType;

    /**
     * Unlike the data lists of the list wrappers, this field has no initial list, so it is null
     * when the key is absent. The default type is a separate string, and nothing here checks that
     * it appears in this list.
     */
    @Expose
    @SerializedName("topicTypes")
    private ArrayList<String> topicTypes;

    public String getLandingPage() {
        return landingPage;
    }

    public void setLandingPage(String landingPage) {
        this.landingPage = landingPage;
    }

    public String getDefaultTopicType() {
        return defaultTopicType;
    }

    public void setDefaultTopicType(String defaultTopicType) {
        this.defaultTopicType = defaultTopicType;
    }

    public ArrayList<String> getTopicTypes() {
        return topicTypes;
    }

    public void setTopicTypes(ArrayList<String> topicTypes) {
        this.topicTypes = topicTypes;
    }
}
