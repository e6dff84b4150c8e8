/*
 * Gson bean describing one person in a response; the six fields map by @SerializedName and the
 * accessors pass values through unchanged, so any field missing from the JSON stays null.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zoho.desk.provider.community.ZDLabel;

/**
 * A portal user as the server describes one: a ticket's creator or assignee, an article's author, a topic's creator or commenter.
 */
public class ASAPUser {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Gson parses this as a nested ZDLabel object using that type's own field mappings; it stays
     * null when the JSON has no label key.
     */
    @Expose
    @SerializedName("label")
    private ZDLabel label;

    @Expose
    @SerializedName("photoURL")
    private String photoURL;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("email")
    private String email;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ZDLabel getLabel() {
        return label;
    }

    public void setLabel(ZDLabel label) {
        this.label = label;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
