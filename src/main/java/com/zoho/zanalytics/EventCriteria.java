/*
 * Key that matches events by group and name regardless of letter case, for use in hash-based
 * collections.
 */
package com.zoho.zanalytics;

class EventCriteria {
	String eventGroup;
	String eventName;
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof EventCriteria){
			EventCriteria eventCriteria = (EventCriteria) obj;
			if(eventCriteria.eventGroup.equalsIgnoreCase(eventGroup)&&eventCriteria.eventName.equalsIgnoreCase(eventName)){
				return true;
			}
		}else{
			return false;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Lowercasing with Locale.ROOT keeps the hash consistent with equalsIgnoreCase: group
		// "Ui", name "Tap" hashes the same as "ui", "TAP".
		return (eventGroup+eventName).toLowerCase(java.util.Locale.ROOT).hashCode();
	}

}
