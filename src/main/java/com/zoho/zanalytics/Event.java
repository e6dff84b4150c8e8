/*
 * A single tracked event holding its screen, timing, name, group, custom properties and uid, which
 * getJson turns into a JSONObject and toString into JSON text.
 */
package com.zoho.zanalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class Event extends BasicInfo{
	private String activityName;
	private long startTime;
	private long endTime;
	private String event;
	private String eventGroup;
	private HashMap<String, String> customProps;
	/**
	 * Defaults to "-1"; EventProcessor also sets "-1" for anonymous users.
	 */
	private String uid = "-1";
	
	/**
	 * A null or whitespace-only group is written as "j_default", so "  " becomes j_default.
	 * customprop is added only for a non-empty map, each entry copied as a string pair. Session
	 * start comes from BasicInfo. Any exception during building makes the method return null
	 * rather than a partial object.
	 */
	JSONObject getJson(){
		try {
			JSONObject json = new JSONObject();
			json.put("screenname", activityName);
			json.put("sessionstarttime", getSessionStartTime());
			json.put("starttime",startTime);
			json.put("endtime", endTime);
			json.put("event", event);
			json.put("eventgroup", (eventGroup==null || eventGroup.trim().isEmpty())?"j_default":eventGroup);
			if(customProps!=null && !customProps.isEmpty()){
				Iterator<Map.Entry<String, String>> iterator = customProps.entrySet().iterator();
				JSONObject customProp = new JSONObject();
				while(iterator.hasNext()){
					Map.Entry<String, String> customPropElement = iterator.next();
					customProp.put(customPropElement.getKey(),  customPropElement.getValue());
				}
				json.put("customprop", customProp);
			}
			if(endTime != 0) {
				json.put("endtime", endTime);
			}
			return json;
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	public String toString(){
		// Returns null when getJson failed, so callers must not assume text.
		JSONObject json = getJson();
		if(json!=null){
			return json.toString();
		}
		return null;
	}
	
	String getActivityName() {
		return activityName;
	}
	void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	long getStartTime() {
		return startTime;
	}
	void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	long getEndTime() {
		return endTime;
	}
	void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	String getEvent() {
		return event;
	}
	void setEvent(String event) {
		this.event = event;
	}
	String getEventGroup() {
		return eventGroup;
	}
	void setEventGroup(String eventGroup) {
		this.eventGroup = eventGroup;
	}
	HashMap<String,String> getCustomProps() {
		return customProps;
	}
	/**
	 * Stores the caller's map itself, so later changes to it show up in the JSON.
	 */
	void setCustomProps(HashMap<String,String> customProps) {
		this.customProps = customProps;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
