/*
 * Gson-mapped wrapper turning the JSON "data" array into KBCategory objects; getData hands back
 * the held list itself, so callers' edits change this object.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KBCategoriesList {

	@Expose
	@SerializedName("data")
	private ArrayList<KBCategory> data = new ArrayList<KBCategory>();

	public ArrayList<KBCategory> getData() {
		return data;
	}

	public void setData(ArrayList<KBCategory> data) {
		this.data = data;
	}
}
