/*
 * Holds one community category for Gson and for local storage. Every field except rowId carries
 * @Expose and a @SerializedName equal to its own name. rowId is transient, so Gson neither writes
 * nor reads it. The text fields name, description and photoUrl start as empty strings, the counts
 * start at zero and the flags at false. id, parentCategoryId and permissions start null until
 * something sets them.
 */
package com.zoho.desk.asap.asap_community.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A community category as the DeskCommunityCategory table keeps it: the category's own fields (copied from the API's CommunityCategory by name), its row id and how many sub-categories it has.
 */
public class CommunityCategoryEntity {

    /** The local row id; not part of the server's data. */
    private transient int rowId;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Starts empty rather than null, but Gson or setName can still store null here.
     */
    @Expose
    @SerializedName("name")
    private String name = "";

    @Expose
    @SerializedName("description")
    private String description = "";

    @Expose
    @SerializedName("photoUrl")
    private String photoUrl = "";

    @Expose
    @SerializedName("isLocked")
    private boolean isLocked;

    /**
     * CommunityCategoryFragment hands this count to the host as the category's topic count when
     * the category is opened.
     */
    @Expose
    @SerializedName("postCount")
    private int postCount;

    @Expose
    @SerializedName("parentCategoryId")
    private String parentCategoryId;

    /**
     * Passed to the host together with postCount when a category is opened.
     */
    @Expose
    @SerializedName("commentCount")
    private int commentCount;

    @Expose
    @SerializedName("subForumCount")
    private int subForumCount;

    @Expose
    @SerializedName("isFollowing")
    private boolean isFollowing;

    @Expose
    @SerializedName("followersCount")
    private int followersCount;

    /**
     * Stays null when the JSON carries no permissions, so callers must handle null as well as an
     * empty list.
     */
    @Expose
    @SerializedName("permissions")
    private List<String> permissions;

    /**
     * The row id is never serialized; it exists only locally.
     */
    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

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

    /**
     * The setter drops the "is" of the field name, so the pairs are isLocked/setLocked and
     * isFollowing/setFollowing.
     */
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

    public int getSubForumCount() {
        return subForumCount;
    }

    public void setSubForumCount(int subForumCount) {
        this.subForumCount = subForumCount;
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

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }
}
