package com.zoho.desk.asap.api.response;

import com.google.gson.JsonArray;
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

    @Expose
    @SerializedName("topicTypes")
    private JsonArray topicTypes;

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

    public JsonArray getTopicTypes() {
        return topicTypes;
    }

    public void setTopicTypes(JsonArray topicTypes) {
        this.topicTypes = topicTypes;
    }
}
