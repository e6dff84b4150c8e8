package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Department {

	@Expose
	@SerializedName("description")
	private String description;
	@Expose
	@SerializedName("id")
	private String id;
	/**
	 * A count kept as text. Parse it before comparing or adding.
	 */
	@Expose
	@SerializedName("layoutCount")
	private String layoutCount;
	@Expose
	@SerializedName("name")
	private String name;
	/**
	 * Held apart from name. The two can differ, and neither setter touches the other.
	 */
	@Expose
	@SerializedName("nameInCustomerPortal")
	private String nameInCustomerPortal;
	@Expose
	@SerializedName("photoURL")
	private String photoURL;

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
	 * @return The layoutCount
	 */
	public String getLayoutCount() {
		return layoutCount;
	}

	/**
	 * 
	 * @param layoutCount
	 *            The layoutCount
	 */
	public void setLayoutCount(String layoutCount) {
		this.layoutCount = layoutCount;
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
	 * @return The nameInCustomerPortal
	 */
	public String getNameInCustomerPortal() {
		return nameInCustomerPortal;
	}

	/**
	 * 
	 * @param nameInCustomerPortal
	 *            The nameInCustomerPortal
	 */
	public void setNameInCustomerPortal(String nameInCustomerPortal) {
		this.nameInCustomerPortal = nameInCustomerPortal;
	}

	/**
	 * 
	 * @return The photoURL
	 */
	public String getPhotoURL() {
		return photoURL;
	}

	/**
	 * 
	 * @param photoURL
	 *            The photoURL
	 */
	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}

}
