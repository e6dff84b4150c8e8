/*
 * Gson-mapped page of community topics: the JSON "data" array becomes CommunityTopic objects and
 * "count" becomes an int, which nothing here ties to the list's size.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeskTopicsList {

	@Expose
	@SerializedName("data")
	private ArrayList<CommunityTopic> data = new ArrayList<CommunityTopic>();

	/**
	 * Stays 0 when the JSON has no "count" key, because Gson keeps the initialized default.
	 */
	@Expose
	@SerializedName("count")
	private int count = 0;


	
	/**
	 * 
	 * @return The count
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<CommunityTopic> getData() {
		return data;
	}
	
	public void setData(ArrayList<CommunityTopic> data) {
		this.data = data;
	}


}
