/*
 * Gson-mapped action of a layout rule, holding three JSON string arrays, "setMandatoryFields",
 * "showFields" and "showSections", each as an ArrayList with its own getter and setter. Every list
 * starts empty, so reading one from a response that omits its key gives an empty list rather than
 * null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LayoutRuleAction {

	@Expose
	@SerializedName("setMandatoryFields")
	private ArrayList<String> setMandatoryFields = new ArrayList<String>();
	@Expose
	@SerializedName("showFields")
	private ArrayList<String> showFields = new ArrayList<String>();
	@Expose
	@SerializedName("showSections")
	private ArrayList<String> showSections = new ArrayList<String>();

	/**
	 * 
	 * @return The setMandatoryFields
	 */
	public ArrayList<String> getSetMandatoryFields() {
		return setMandatoryFields;
	}

	/**
	 * 
	 * @param setMandatoryFields
	 *            The setMandatoryFields
	 */
	public void setSetMandatoryFields(ArrayList<String> setMandatoryFields) {
		// Stores the given list as is, so passing null makes getSetMandatoryFields return null.
		this.setMandatoryFields = setMandatoryFields;
	}

	/**
	 * 
	 * @return The showFields
	 */
	public ArrayList<String> getShowFields() {
		return showFields;
	}

	/**
	 * 
	 * @param showFields
	 *            The showFields
	 */
	public void setShowFields(ArrayList<String> showFields) {
		this.showFields = showFields;
	}

	/**
	 * 
	 * @return The showSections
	 */
	public ArrayList<String> getShowSections() {
		return showSections;
	}

	/**
	 * 
	 * @param showSections
	 *            The showSections
	 */
	public void setShowSections(ArrayList<String> showSections) {
		this.showSections = showSections;
	}
}
