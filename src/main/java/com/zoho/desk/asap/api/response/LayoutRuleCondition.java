package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One condition of a layout rule, made up of a condition string, a field name and two lists of
 * values.
 */
public class LayoutRuleCondition {

	@Expose
	@SerializedName("condition")
	private String condition;
	/**
	 * Both displayValue and value start as null, unlike the lists in LayoutRuleAction. Check for
	 * null before use.
	 */
	@Expose
	@SerializedName("displayValue")
	private ArrayList<String> displayValue;
	@Expose
	@SerializedName("fieldName")
	private String fieldName;
	@Expose
	@SerializedName("value")
	private ArrayList<String> value;

	/**
	 * 
	 * @return The condition
	 */
	public String getCondition() {
		return condition;
	}

	/**
	 * 
	 * @param condition
	 *            The condition
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * 
	 * @return The displayValue
	 */
	public ArrayList<String> getDisplayValue() {
		// Returns the held list, not a copy.
		return displayValue;
	}

	/**
	 * 
	 * @param displayValue
	 *            The displayValue
	 */
	public void setDisplayValue(ArrayList<String> displayValue) {
		this.displayValue = displayValue;
	}

	/**
	 * 
	 * @return The fieldName
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * 
	 * @param fieldName
	 *            The fieldName
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * 
	 * @return The value
	 */
	public ArrayList<String> getValue() {
		return value;
	}

	/**
	 * 
	 * @param value
	 *            The value
	 */
	public void setValue(ArrayList<String> value) {
		this.value = value;
	}

}
