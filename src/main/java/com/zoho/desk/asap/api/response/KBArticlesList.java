/*
 * Gson-mapped wrapper whose JSON "data" array becomes KBArticle objects; the list starts empty, so
 * a response missing "data" yields an empty list.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KBArticlesList {

	@Expose
	@SerializedName("data")
	private ArrayList<KBArticle> data = new ArrayList<KBArticle>();

	public ArrayList<KBArticle> getData() {
		return data;
	}

	public void setData(ArrayList<KBArticle> data) {
		this.data = data;
	}

}
