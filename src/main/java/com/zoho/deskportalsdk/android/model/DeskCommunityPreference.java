/*
 * Carries community topic settings that Gson deserializes: the default topic type, and the
 * available topic types as a raw JSON array that callers interpret.
 */
package com.zoho.deskportalsdk.android.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;

public class DeskCommunityPreference {

    @SerializedName("defaultTopicType")
    @Expose
    private String defaultTopicType;

    @SerializedName("topicTypes")
    @Expose
    private JsonArray topicTypes;

    public String getDefaultTopicType() {
        return defaultTopicType;
    }

    public JsonArray getTopicTypes() {
        return topicTypes;
    }
}
