package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response model for one knowledge base article. Four fields use Java names that differ from their
 * JSON keys: authorObject for "author", nextObject for "next", prevObject for "prev" and seoObject
 * for "seo". Each of these four has two getter names and two setter names over the one field.
 */
public class KBArticle {
	@Expose
	@SerializedName("answer")
	private String answer;
	/**
	 * Named authorObject in Java, but the JSON key is "author".
	 */
	@Expose
	@SerializedName("author")
	private ASAPUser authorObject;
	@Expose
	@SerializedName("category")
	private ArticleCategory category;
	/**
	 * categoryId and rootCategoryId are independent strings. Nothing here keeps them consistent
	 * with category.
	 */
	@Expose
	@SerializedName("categoryId")
	private String categoryId;
	@Expose
	@SerializedName("createdTime")
	private String createdTime;
	@Expose
	@SerializedName("departmentId")
	private String departmentId;
	/**
	 * Vote counts are strings, such as "3". Nothing here checks that they are numeric.
	 */
	@Expose
	@SerializedName("dislikeCount")
	private String dislikeCount;
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("likeCount")
	private String likeCount;
	@Expose
	@SerializedName("locale")
	private String locale;
	@Expose
	@SerializedName("modifiedTime")
	private String modifiedTime;
	/**
	 * Stays null until set. No default vote value is assumed.
	 */
	@Expose
	@SerializedName("myVote")
	private String myVote = null;
	/**
	 * Meta for the neighbouring articles. Either one may be null when it was not set.
	 */
	@Expose
	@SerializedName("next")
	private KBArticleMeta nextObject;
	@Expose
	@SerializedName("permalink")
	private String permalink;
	@Expose
	@SerializedName("prev")
	private KBArticleMeta prevObject;
	@Expose
	@SerializedName("rootCategoryId")
	private String rootCategoryId;
	@Expose
	@SerializedName("seo")
	private KBArticleSEO seoObject;
	@Expose
	@SerializedName("summary")
	private String summary;
	/**
	 * Starts empty. The getter returns this list itself, not a copy.
	 */
	@Expose
	@SerializedName("tags")
	private ArrayList<String> tags = new ArrayList<String>();
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("translationId")
	private String translationId;
	@Expose
	@SerializedName("webUrl")
	private String webUrl;

	/**
	 * 
	 * @return The answer
	 */
	public String getAnswer() {
		return answer;
	}

	/**
	 * 
	 * @param answer
	 *            The answer
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	/**
	 * 
	 * @return The authorObject
	 */
	public ASAPUser getAuthor() {
		return authorObject;
	}

	/**
	 * Reads the same field as getAuthor.
	 */
	public ASAPUser getAuthorObject() {
		return authorObject;
	}

	/**
	 * 
	 * @param authorObject
	 *            The authorObject
	 */
	public void setAuthor(ASAPUser authorObject) {
		this.authorObject = authorObject;
	}

	/**
	 * Writes the same field as setAuthor. Either setter changes what both getters return.
	 */
	public void setAuthorObject(ASAPUser authorObject) {
		this.authorObject = authorObject;
	}

	/**
	 * 
	 * @return The category
	 */
	public ArticleCategory getCategory() {
		return category;
	}

	/**
	 * 
	 * @param category
	 *            The category
	 */
	public void setCategory(ArticleCategory category) {
		this.category = category;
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
	 * @return The departmentId
	 */
	public String getDepartmentId() {
		return departmentId;
	}

	/**
	 * 
	 * @param departmentId
	 *            The departmentId
	 */
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * 
	 * @return The dislikeCount
	 */
	public String getDislikeCount() {
		return dislikeCount;
	}

	/**
	 * 
	 * @param dislikeCount
	 *            The dislikeCount
	 */
	public void setDislikeCount(String dislikeCount) {
		this.dislikeCount = dislikeCount;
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
	 * @return The locale
	 */
	public String getLocale() {
		return locale;
	}

	/**
	 * 
	 * @param locale
	 *            The locale
	 */
	public void setLocale(String locale) {
		this.locale = locale;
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
	 * @return The myVote
	 */
	public String getMyVote() {
		return myVote;
	}

	/**
	 * 
	 * @param myVote
	 *            The myVote
	 */
	public void setMyVote(String myVote) {
		this.myVote = myVote;
	}

	/**
	 * 
	 * @return The nextObject
	 */
	public KBArticleMeta getNext() {
		return nextObject;
	}

	/**
	 * Reads the same field as getNext.
	 */
	public KBArticleMeta getNextObject() {
		return nextObject;
	}

	/**
	 * 
	 * @param nextObject
	 *            The nextObject
	 */
	public void setNext(KBArticleMeta nextObject) {
		this.nextObject = nextObject;
	}

	/**
	 * Writes the same field as setNext.
	 */
	public void setNextObject(KBArticleMeta nextObject) {
		this.nextObject = nextObject;
	}

	/**
	 * 
	 * @return The permalink
	 */
	public String getPermalink() {
		return permalink;
	}

	/**
	 * 
	 * @param permalink
	 *            The permalink
	 */
	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	/**
	 * 
	 * @return The prevObject
	 */
	public KBArticleMeta getPrev() {
		return prevObject;
	}

	/**
	 * Reads the same field as getPrev.
	 */
	public KBArticleMeta getPrevObject() {
		return prevObject;
	}

	/**
	 * 
	 * @param prevObject
	 *            The prevObject
	 */
	public void setPrev(KBArticleMeta prevObject) {
		this.prevObject = prevObject;
	}

	/**
	 * Writes the same field as setPrev.
	 */
	public void setPrevObject(KBArticleMeta prevObject) {
		this.prevObject = prevObject;
	}

	/**
	 * 
	 * @return The rootCategoryId
	 */
	public String getRootCategoryId() {
		return rootCategoryId;
	}

	/**
	 * 
	 * @param rootCategoryId
	 *            The rootCategoryId
	 */
	public void setRootCategoryId(String rootCategoryId) {
		this.rootCategoryId = rootCategoryId;
	}

	/**
	 * 
	 * @return The seoObject
	 */
	public KBArticleSEO getSeo() {
		return seoObject;
	}

	/**
	 * Reads the same field as getSeo.
	 */
	public KBArticleSEO getSeoObject() {
		return seoObject;
	}

	/**
	 * 
	 * @param seoObject
	 *            The seoObject
	 */
	public void setSeo(KBArticleSEO seoObject) {
		this.seoObject = seoObject;
	}

	/**
	 * Writes the same field as setSeo.
	 */
	public void setSeoObject(KBArticleSEO seoObject) {
		this.seoObject = seoObject;
	}

	/**
	 * 
	 * @return The summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * 
	 * @param summary
	 *            The summary
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * 
	 * @return The tags
	 */
	public ArrayList<String> getTags() {
		return tags;
	}

	/**
	 * 
	 * @param tags
	 *            The tags
	 */
	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
	}

	/**
	 * 
	 * @return The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 
	 * @param title
	 *            The title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 
	 * @return The translationId
	 */
	public String getTranslationId() {
		return translationId;
	}

	/**
	 * 
	 * @param translationId
	 *            The translationId
	 */
	public void setTranslationId(String translationId) {
		this.translationId = translationId;
	}

	/**
	 * 
	 * @return The webUrl
	 */
	public String getWebUrl() {
		return webUrl;
	}

	/**
	 * 
	 * @param webUrl
	 *            The webUrl
	 */
	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

}
