package com.zoho.desk.asap.api.response;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response model for one knowledge base category. Categories nest through child, which holds more
 * KBCategory objects. Counts are strings, and three of them start as "0".
 */
public class KBCategory {

	@Expose
	@SerializedName("articleViewType")
	private String articleViewType;
	/**
	 * A new instance reads "0" here, not null, until set. The same holds for allArticleCount and
	 * sectionsCount.
	 */
	@Expose
	@SerializedName("articlesCount")
	private String articlesCount = "0";
	@Expose
	@SerializedName("allArticleCount")
	private String allArticleCount = "0";
	/**
	 * Declared as List so that either setter overload can store into it.
	 */
	@Expose
	@SerializedName("associatedDepartmentIds")
	private List<String> associatedDepartmentIds;
	/**
	 * Not initialized, unlike the count fields. getChild returns null until set, so check before
	 * iterating.
	 */
	@Expose
	@SerializedName("child")
	private ArrayList<KBCategory> child;
	@Expose
	@SerializedName("description")
	private String description;
	@Expose
	@SerializedName("id")
	private String id;
	/**
	 * An int, so it defaults to 0 when not set.
	 */
	@Expose
	@SerializedName("level")
	private int level;
	@Expose
	@SerializedName("locale")
	private String locale;
	@Expose
	@SerializedName("logoUrl")
	private String logoUrl;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("parentCategoryId")
	private String parentCategoryId;
	@Expose
	@SerializedName("permalink")
	private String permalink;
	/**
	 * parentCategoryId and rootCategoryId are plain strings. Nothing here checks them against
	 * child.
	 */
	@Expose
	@SerializedName("rootCategoryId")
	private String rootCategoryId;
	
	@Expose
	@SerializedName("sectionsCount")
	private String sectionsCount = "0";
	@Expose
	@SerializedName("translatedName")
	private String translatedName;
	@Expose
	@SerializedName("visibility")
	private String visibility;
	@Expose
	@SerializedName("webUrl")
	private String webUrl;



	/**
	 * 
	 * @return The allArticleCount
	 */
	public String getAllArticleCount() {
		return allArticleCount;
	}

	/**
	 * Two overloads write the same field. An ArrayList argument selects this one, and any other
	 * List selects the next. Both store the given reference.
	 */
	public void setAssociatedDepartmentIds(ArrayList<String> associatedDepartmentIds) {
		this.associatedDepartmentIds = associatedDepartmentIds;
	}

	public void setAssociatedDepartmentIds(List<String> associatedDepartmentIds) {
		this.associatedDepartmentIds = associatedDepartmentIds;
	}

	/**
	 * 
	 * @return The articleViewType
	 */
	public String getArticleViewType() {
		return articleViewType;
	}

	/**
	 * 
	 * @param allArticleCount
	 *            The allArticleCount
	 */

	public void setAllArticleCount(String allArticleCount) {
		this.allArticleCount = allArticleCount;
	}
	/**
	 * 
	 * @param articleViewType
	 *            The articleViewType
	 */
	public void setArticleViewType(String articleViewType) {
		this.articleViewType = articleViewType;
	}

	/**
	 * 
	 * @return The articlesCount
	 */

	public String getArticlesCount() {
		return articlesCount;
	}

	public void setArticlesCount(String articlesCount) {
		this.articlesCount = articlesCount;
	}

	/**
	 * 
	 * @return The associatedDepartmentIds
	 */
	public List<String> getAssociatedDepartmentIds() {
		return associatedDepartmentIds;
	}

	/**
	 * 
	 * @return The child
	 */
	public ArrayList<KBCategory> getChild() {
		return child;
	}

	/**
	 * 
	 * @param child
	 *            The child
	 */
	public void setChild(ArrayList<KBCategory> child) {
		this.child = child;
	}

	/**
	 * 
	 * @return The description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 
	 * @param description
	 *            The description
	 */
	public void setDescription(String description) {
		this.description = description;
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
	 * @return The level
	 */
	public float getLevel() {
		// Widens the int field to float, so a level of 2 is returned as 2.0.
		return level;
	}

	/**
	 * 
	 * @param level
	 *            The level
	 */
	public void setLevel(int level) {
		this.level = level;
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
	 * @return The logoUrl
	 */
	public String getLogoUrl() {
		return logoUrl;
	}

	/**
	 * 
	 * @param logoUrl
	 *            The logoUrl
	 */
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * 
	 * @return The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * 
	 * @param name
	 *            The name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 
	 * @return The parentCategoryId
	 */
	public String getParentCategoryId() {
		return parentCategoryId;
	}

	/**
	 * 
	 * @param parentCategoryId
	 *            The parentCategoryId
	 */
	public void setParentCategoryId(String parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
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
	 * @return The sectionsCount
	 */
	public String getSectionsCount() {
		return sectionsCount;
	}

	/**
	 * 
	 * @param sectionsCount
	 *            The sectionsCount
	 */
	public void setSectionsCount(String sectionsCount) {
		this.sectionsCount = sectionsCount;
	}

	/**
	 * 
	 * @return The translatedName
	 */
	public String getTranslatedName() {
		return translatedName;
	}

	/**
	 * 
	 * @param translatedName
	 *            The translatedName
	 */
	public void setTranslatedName(String translatedName) {
		this.translatedName = translatedName;
	}

	/**
	 * 
	 * @return The visibility
	 */
	public String getVisibility() {
		return visibility;
	}

	/**
	 * 
	 * @param visibility
	 *            The visibility
	 */
	public void setVisibility(String visibility) {
		this.visibility = visibility;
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
