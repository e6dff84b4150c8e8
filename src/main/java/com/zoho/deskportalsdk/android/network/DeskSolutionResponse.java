/*
 * Models a knowledge-base article read from JSON by Gson, plus local fields assigned through
 * setters. Several getters derive values lazily: getAuthorId and getAuthorName fill their fields
 * from the nested author while those fields are still unset, and getVoteState maps the myVote
 * string to a number. Derived values are written back into the fields, so later calls return the
 * cached value.
 */
package com.zoho.deskportalsdk.android.network;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zoho.deskportalsdk.android.model.DeskArticleAuthor;

import java.util.ArrayList;

public class DeskSolutionResponse {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("answer")
    @Expose
    private String answer;

    @SerializedName("createdTime")
    @Expose
    private String createdTime;

    @SerializedName("likeCount")
    @Expose
    private int likeCount;

    @Expose
    private String authorName;
    
    @SerializedName("modifiedTime")
    @Expose
    private String modifiedTime;

    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("categoryId")
    @Expose
    private long categoryId;

    @SerializedName("summary")
    @Expose
    private String summary;

    @SerializedName("dislikeCount")
    @Expose
    private int dislikeCount;

    @SerializedName("myVote")
    @Expose
    private String myVote;

    @SerializedName("author")
    @Expose
    private DeskArticleAuthor author;

    /**
     * Not mapped from JSON; -1 means unset and lets getAuthorId fall back to author.
     */
    private long authorId;

    private long timestamp;

    private long answerId;

    private int position;

    /**
     * 0 until myVote or setVoteState changes it; getVoteState uses 1 for liked and 2 for disliked.
     */
    private int voteState;

    public DeskSolutionResponse() {
        new ArrayList<>();
        authorId = -1;
        timestamp = -1;
        answerId = -1;
        voteState = 0;
    }

    public String getAnswer() {
        return answer;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getAuthorId() {
        // Only the -1 sentinel triggers the lookup, so an id given through setAuthorId wins over
        // author; with no author, -1 is returned.
        if (authorId == -1 && author != null) {
            authorId = author.getId();
        }
        return authorId;
    }

    public String getAuthorName() {
        // A null or empty name is filled from author and cached; with no author the null or empty
        // value is returned as it is.
        if (TextUtils.isEmpty(authorName) && author != null) {
            authorName = author.getName();
        }
        return authorName;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public long getId() {
        return id;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getVoteState() {
        // Example: myVote "liked" gives 1 and "disliked" gives 2; any other value, including null,
        // returns whatever voteState already holds, 0 by default or the last setVoteState value.
        if ("liked".equals(myVote)) {
            voteState = 1;
        } else if ("disliked".equals(myVote)) {
            voteState = 2;
        }
        return voteState;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public long getAnswerId() {
        return answerId;
    }

    public int getPosition() {
        return position;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setTimestamp(long timestamp){
        this.timestamp = timestamp;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setArchived(boolean a) {
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setVoteState(int voteState) {
        this.voteState = voteState;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
