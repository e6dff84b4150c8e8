/*
 * Stores one community topic as plain fields. Only content, the three counts and the following,
 * read, voted and liked flags have setters, so these are the only values that can be changed on an
 * existing object. Every other field is read-only here.
 */
package com.zoho.deskportalsdk.android.network;

import java.util.List;

/**
 * A community topic.
 */
public class DeskForumResponse {

    private long id;
    private long categoryId;
    private String subject;
    private String title;
    private String content;
    private String type;
    private String status;
    private String voteType;
    /**
     * Times are kept as strings. DeskUtil.getTimeInMillis parses one in its server format as UTC
     * into epoch milliseconds and gives 0 for null or unparsable text.
     */
    private String createdTime;
    private String latestCommentTime;
    /**
     * Counts and their flags are set independently: setLiked leaves likeCount unchanged and
     * setFollowing leaves followersCount unchanged, so each has to be set on its own.
     */
    private int commentCount;
    private int followersCount;
    private int likeCount;
    private boolean following;
    private boolean locked;
    private boolean read;
    private boolean voted;
    private boolean liked;
    /**
     * A DeskForumCreator, which can also be written to and read from a Parcel on its own.
     */
    private DeskForumCreator creator;
    /**
     * Neither list is initialised here, so attachments and tags are null until they are filled
     * from outside the class.
     */
    private List<DeskAttachmentResponse> attachments;
    private List<String> tags;

    public long getId() {
        return id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getVoteType() {
        return voteType;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getLatestCommentTime() {
        return latestCommentTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public DeskForumCreator getCreator() {
        return creator;
    }

    public List<DeskAttachmentResponse> getAttachments() {
        return attachments;
    }

    public List<String> getTags() {
        return tags;
    }

}
