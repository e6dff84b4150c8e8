/*
 * Gson bean for one category node; child holds nested CommunityCategory objects of the same shape,
 * so a whole tree arrives in one response and is walked by recursing into getChild. Counts and
 * flags are primitives, so a missing key reads as 0 or false, while the two lists start empty and
 * stay so unless the JSON supplies them.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A community category (forum) with its sub-categories in child.
 */
public class CommunityCategory {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("photoUrl")
    private String photoUrl;

    /**
     * Gson binds this by the JSON key isLocked, not by the accessor names; the bean-style pair is
     * isLocked() and setLocked(), so property-based tools see it as locked.
     */
    @Expose
    @SerializedName("isLocked")
    private boolean isLocked;

    @Expose
    @SerializedName("postCount")
    private int postCount;

    /**
     * Holds the id of the parent category; nothing here checks that it matches the node whose
     * child list contains this one.
     */
    @Expose
    @SerializedName("parentCategoryId")
    private String parentCategoryId;

    @Expose
    @SerializedName("commentCount")
    private int commentCount;

    @Expose
    @SerializedName("isFollowing")
    private boolean isFollowing;

    @Expose
    @SerializedName("followersCount")
    private int followersCount;

    /**
     * Permission names as plain strings; getPermissions returns the live list, so adding to it
     * changes this category.
     */
    @Expose
    @SerializedName("permissions")
    private ArrayList<String> permissions = new ArrayList<>();

    /**
     * Recursive: for example, a forum with two sub-forums has two entries here, each with an empty
     * child list if it has no deeper level.
     */
    @Expose
    @SerializedName("child")
    private ArrayList<CommunityCategory> child = new ArrayList<>();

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public ArrayList<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(ArrayList<String> permissions) {
        this.permissions = permissions;
    }

    public ArrayList<CommunityCategory> getChild() {
        return child;
    }

    public void setChild(ArrayList<CommunityCategory> child) {
        this.child = child;
    }
}
