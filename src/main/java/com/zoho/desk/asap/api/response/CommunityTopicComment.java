package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response model for one comment on a community topic. Replies use this same type, so a comment
 * can hold a tree of nested replies of any depth.
 */
public class CommunityTopicComment {
	/**
	 * Starts as an empty list of ASAPAttachment. The setter may replace it with null.
	 */
	@Expose
	@SerializedName("attachments")
	private ArrayList<ASAPAttachment> attachments = new ArrayList<ASAPAttachment>();
	@Expose
	@SerializedName("content")
	private String content;
	@Expose
	@SerializedName("createdTime")
	private String createdTime;
	@Expose
	@SerializedName("creator")
	private ASAPUser creator;
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("modifiedTime")
	private String modifiedTime;
	/**
	 * Each reply is a full comment with its own replies list. Code that walks the tree recurses
	 * through getReplies.
	 */
	@Expose
	@SerializedName("replies")
	private ArrayList<CommunityTopicComment> replies = new ArrayList<CommunityTopicComment>();
	@Expose
	@SerializedName("status")
	private String status;

	/**
	 * 
	 * @return The attachments
	 */
	public ArrayList<ASAPAttachment> getAttachments() {
		return attachments;
	}

	/**
	 * 
	 * @param attachments
	 *            The attachments
	 */

	public void setAttachments(ArrayList<ASAPAttachment> attachments) {
		this.attachments = attachments;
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
	 * @return The modifiedTime
	 */
	public String getModifiedTime() {
		return modifiedTime;
	}

	/**
	 * 
	 * @param modifiedTime
	 *            The modifiedTime
	 */
	public void setModifiedTime(String modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	/**
	 * 
	 * @return The replies
	 */
	public ArrayList<CommunityTopicComment> getReplies() {
		// Returns the held list, not a copy.
		return replies;
	}

	/**
	 * 
	 * @param replies
	 *            The replies
	 */
	public void setReplies(ArrayList<CommunityTopicComment> replies) {
		this.replies = replies;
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

}
