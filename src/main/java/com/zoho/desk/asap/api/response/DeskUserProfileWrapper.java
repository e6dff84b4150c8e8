package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.SerializedName;

public class DeskUserProfileWrapper {

	@SerializedName("message")
	private String message;
	@SerializedName("userDetails")
	private DeskUserProfile userDetails;

	/**
	 * 
	 * @return The message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 
	 * @param message
	 *            The message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 
	 * @return The userDetails
	 */
	public DeskUserProfile getUserDetails() {
		return userDetails;
	}

	/**
	 * 
	 * @param userDetails
	 *            The userDetails
	 */
	public void setUserDetails(DeskUserProfile userDetails) {
		this.userDetails = userDetails;
	}

}
