package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommunityTopic {

	/**
	 * Starts as an empty list, so a new instance returns an empty list rather than null. Elements
	 * are typed Object, unlike the ASAPAttachment list on comments.
	 */
	@Expose
	@SerializedName("attachments")
	private ArrayList<Object> attachments = new ArrayList<Object>();
	/**
	 * Stays null until set.
	 */
	@Expose
	@SerializedName("bestCommentId")
	private String bestCommentId = null;
	@Expose
	@SerializedName("categoryId")
	private String categoryId;
	/**
	 * A count held as text, such as "12". Nothing here checks that it is numeric.
	 */
	@Expose
	@SerializedName("commentCount")
	private String commentCount;
	@Expose
	@SerializedName("content")
	private String content;
	/**
	 * The time is kept as the raw string. This class does no parsing or time zone handling.
	 */
	@Expose
	@SerializedName("createdTime")
	private String createdTime;
	@Expose
	@SerializedName("creator")
	private ASAPUser creator;
	@Expose
	@SerializedName("followersCount")
	private String followersCount;
	@Expose
	@SerializedName("id")
	private String id;
	/**
	 * Boolean flags default to false when never set.
	 */
	@Expose
	@SerializedName("isDraft")
	private boolean isDraft;
	@Expose
	@SerializedName("isFollowing")
	private boolean isFollowing;
	@Expose
	@SerializedName("isLocked")
	private boolean isLocked;

	@Expose
	@SerializedName("notifyMe")
	private boolean notifyMe;
	@Expose
	@SerializedName("isSticky")
	private boolean isSticky;
	@Expose
	@SerializedName("isVoted")
	private boolean isVoted;
	@Expose
	@SerializedName("label")
	private String label;
	/**
	 * Stays null until a commenter is set.
	 */
	@Expose
	@SerializedName("lastCommenter")
	private ASAPUser lastCommenter = null;
	@Expose
	@SerializedName("latestCommentTime")
	private String latestCommentTime;
	@Expose
	@SerializedName("likeCount")
	private String likeCount;
	@Expose
	@SerializedName("permalink")
	private String permalink;
	@Expose
	@SerializedName("status")
	private String status;
	@Expose
	@SerializedName("subject")
	private String subject;
	/**
	 * Starts empty, like attachments. The getter returns this same list, so edits by a caller
	 * change the topic.
	 */
	@Expose
	@SerializedName("tag")
	private ArrayList<CommunityTopicTag> tag = new ArrayList<CommunityTopicTag>();
	@Expose
	@SerializedName("ticket")
	private CommunityTopicTicketMeta ticket;
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("viewCount")
	private String viewCount;
	@Expose
	@SerializedName("webUrl")
	private String webUrl = null;
	@Expose
	@SerializedName("tags")
	private ArrayList<CommunityTopicTag> tags = new ArrayList<>();

	public ArrayList<CommunityTopicTag> getTags() {
		return tags;
	}

	/**
	 * 
	 * @return The attachments
	 */
	public ArrayList<Object> getAttachments() {
		// Returns the held list itself, not a copy.
		return attachments;
	}

	/**
	 * 
	 * @param attachments
	 *            The attachments
	 */
	public void setAttachments(ArrayList<Object> attachments) {
		// Stores the given reference, which may be null, in place of the initial empty list.
		this.attachments = attachments;
	}

	/**
	 * 
	 * @return The bestCommentId
	 */
	public String getBestCommentId() {
		return bestCommentId;
	}

	/**
	 * 
	 * @param bestCommentId
	 *            The bestCommentId
	 */
	public void setBestCommentId(String bestCommentId) {
		this.bestCommentId = bestCommentId;
	}

	/**
	 * 
	 * @return The categoryId
	 */
	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * 
	 * @param categoryId
	 *            The categoryId
	 */
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * 
	 * @return The commentCount
	 */
	public String getCommentCount() {
		return commentCount;
	}

	/**
	 * 
	 * @param commentCount
	 *            The commentCount
	 */
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * 
	 * @return The content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 
	 * @param content
	 *            The content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 
	 * @return The createdTime
	 */
	public String getCreatedTime() {
		return createdTime;
	}

	/**
	 * 
	 * @param createdTime
	 *            The createdTime
	 */
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * 
	 * @return The creator
	 */
	public ASAPUser getCreator() {
		return creator;
	}

	/**
	 * 
	 * @param creator
	 *            The creator
	 */
	public void setCreator(ASAPUser creator) {
		this.creator = creator;
	}

	/**
	 * 
	 * @return The followersCount
	 */
	public String getFollowersCount() {
		return followersCount;
	}

	/**
	 * 
	 * @param followersCount
	 *            The followersCount
	 */
	public void setFollowersCount(String followersCount) {
		this.followersCount = followersCount;
	}

	/**
	 * 
	 * @return The id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 
	 * @param id
	 *            The id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 
	 * @return The isDraft
	 */
	public boolean getIsDraft() {
		return isDraft;
	}

	/**
	 * 
	 * @param isDraft
	 *            The isDraft
	 */
	public void setIsDraft(boolean isDraft) {
		this.isDraft = isDraft;
	}

	/**
	 * 
	 * @return The isFollowing
	 */
	public boolean getIsFollowing() {
		return isFollowing;
	}

	/**
	 * 
	 * @param isFollowing
	 *            The isFollowing
	 */
	public void setIsFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	/**
	 * 
	 * @return The isLocked
	 */
	public boolean getIsLocked() {
		return isLocked;
	}

	/**
	 * 
	 * @param isLocked
	 *            The isLocked
	 */
	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	/**
	 * 
	 * @return The notifyMe
	 */
	public boolean isNotifyMe() {
		return notifyMe;
	}

	/**
	 * Reads the same field as isNotifyMe, so both names always return the same value.
	 */
	public boolean getNotifyMe() {
		return notifyMe;
	}

	/**
	 * 
	 * @param notifyMe
	 *            The notifyMe
	 */
	public void setNotifyMe(boolean notifyMe) {
		this.notifyMe = notifyMe;
	}
	
	/**
	 * 
	 * @return The isSticky
	 */
	public boolean isSticky() {
		return isSticky;
	}

	/**
	 * Reads the same field as isSticky.
	 */
	public boolean getIsSticky() {
		return isSticky;
	}

	/**
	 * 
	 * @param isSticky
	 *            The isSticky
	 */
	public void setIsSticky(boolean isSticky) {
		this.isSticky = isSticky;
	}

	/**
	 * 
	 * @return The isVoted
	 */
	public boolean isVoted() {
		return isVoted;
	}

	/**
	 * Reads the same field as isVoted.
	 */
	public boolean getIsVoted() {
		return isVoted;
	}

	/**
	 * 
	 * @param isVoted
	 *            The isVoted
	 */
	public void setIsVoted(boolean isVoted) {
		this.isVoted = isVoted;
	}

	/**
	 * 
	 * @return The label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * 
	 * @param label
	 *            The label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * 
	 * @return The lastCommenter
	 */
	public ASAPUser getLastCommenter() {
		return lastCommenter;
	}

	/**
	 * 
	 * @param lastCommenter
	 *            The lastCommenter
	 */
	public void setLastCommenter(ASAPUser lastCommenter) {
		this.lastCommenter = lastCommenter;
	}

	/**
	 * 
	 * @return The latestCommentTime
	 */
	public String getLatestCommentTime() {
		return latestCommentTime;
	}

	/**
	 * 
	 * @param latestCommentTime
	 *            The latestCommentTime
	 */
	public void setLatestCommentTime(String latestCommentTime) {
		this.latestCommentTime = latestCommentTime;
	}

	/**
	 * 
	 * @return The likeCount
	 */
	public String getLikeCount() {
		return likeCount;
	}

	/**
	 * 
	 * @param likeCount
	 *            The likeCount
	 */
	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	/**
	 * 
	 * @return The isLocked
	 */
	public boolean isLocked() {
		// Reads the same field as getIsLocked.
		return isLocked;
	}

	/**
	 * 
	 * @param isLocked
	 *            The isLocked
	 */
	public void setLocked(boolean isLocked) {
		// Writes the same field as setIsLocked. Either setter changes what both getters return.
		this.isLocked = isLocked;
	}

	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	/**
	 * 
	 * @return The status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 
	 * @param status
	 *            The status
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 
	 * @return The subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * 
	 * @param subject
	 *            The subject
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * 
	 * @return The tag
	 */
	public ArrayList<CommunityTopicTag> getTag() {
		return tag;
	}

	/**
	 * 
	 * @param tag
	 *            The tag
	 */
	public void setTag(ArrayList<CommunityTopicTag> tag) {
		this.tag = tag;
	}

	/**
	 * 
	 * @return The ticket
	 */
	public CommunityTopicTicketMeta getTicket() {
		return ticket;
	}

	/**
	 * 
	 * @param ticket
	 *            The ticket
	 */
	public void setTicket(CommunityTopicTicketMeta ticket) {
		this.ticket = ticket;
	}

	/**
	 * 
	 * @return The type
	 */
	public String getType() {
		return type;
	}

	/**
	 * 
	 * @param type
	 *            The type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 
	 * @return The viewCount
	 */
	public String getViewCount() {
		return viewCount;
	}

	/**
	 * 
	 * @param viewCount
	 *            The viewCount
	 */
	public void setViewCount(String viewCount) {
		this.viewCount = viewCount;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	/**
	 * Reads the same field as getIsDraft. Both setDraft and setIsDraft write it.
	 */
	public boolean isDraft() {
		return isDraft;
	}

	public void setDraft(boolean isDraft) {
		this.isDraft = isDraft;
	}

	/**
	 * Reads the same field as getIsFollowing. Both setFollowing and setIsFollowing write it.
	 */
	public boolean isFollowing() {
		return isFollowing;
	}

	public void setFollowing(boolean isFollowing) {
		this.isFollowing = isFollowing;
	}

	/**
	 * Writes the same field as setIsSticky.
	 */
	public void setSticky(boolean isSticky) {
		this.isSticky = isSticky;
	}

	/**
	 * Writes the same field as setIsVoted.
	 */
	public void setVoted(boolean isVoted) {
		this.isVoted = isVoted;
	}
}
