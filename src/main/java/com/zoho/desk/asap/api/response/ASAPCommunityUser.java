/*
 * Gson model of a community user, bundling identity fields, activity counts and a follow flag.
 * Each field is bound to the JSON key of the same name. All counts and points are Strings, so they
 * keep whatever text the server sends, and callers must parse them before adding or comparing.
 * Getters and setters only read and write the fields, with no conversion.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A community user with the counts of their activity.
 */
public class ASAPCommunityUser {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("photoURL")
    private String photoURL;

    /**
     * The type and status are free text; no set of allowed values is checked here.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("status")
    private String status;

    /**
     * As a String, a missing key leaves this null rather than zero. A display of 0 must therefore
     * be chosen by the caller.
     */
    @Expose
    @SerializedName("topicCount")
    private String topicCount;

    @Expose
    @SerializedName("commentCount")
    private String commentCount;

    @Expose
    @SerializedName("followersCount")
    private String followersCount;

    @Expose
    @SerializedName("followingCount")
    private String followingCount;

    /**
     * The points are text like the counts above, so they too need parsing before any sum or
     * ranking.
     */
    @Expose
    @SerializedName("points")
    private String points;

    /**
     * A primitive, so it stays false when the key is missing or its JSON value is null.
     */
    @Expose
    @SerializedName("isFollowing")
    private boolean isFollowing;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(String topicCount) {
        this.topicCount = topicCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    public String getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(String followingCount) {
        this.followingCount = followingCount;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    /**
     * Changes only this object in memory; nothing in this class sends the new value to the server.
     */
    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }
}
