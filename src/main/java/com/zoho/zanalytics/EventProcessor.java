/*
 * Keeps tracked events in an in-memory list guarded by EVENTSLOCK. addToTimedHash records when a
 * named timed event started; addToList later uses that time as the start and now as the end. Every
 * event is also passed to ZRateUs when it is initialized, even while analytics is disabled.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

class EventProcessor {
	private static ArrayList<Event> liveEvents = new ArrayList<Event>();
	private static ConcurrentHashMap<String,Long> timedHash = new ConcurrentHashMap<String,Long>();
	
	private static final Object EVENTSLOCK = new Object();
	
	/**
	 * Hands back the live list itself, so anything done with it after the lock is released is
	 * unguarded.
	 */
	static ArrayList<Event> getLiveEvents() {
		synchronized(EVENTSLOCK) {
			return liveEvents;
		}
	}
	
	static void clear() {
		synchronized(EVENTSLOCK) {
			liveEvents.clear();
		}
	}
	
	static void addToList(String event,String eventGroup,HashMap<String,String> customProps,boolean timed){
		synchronized(EVENTSLOCK) {
		
		if(ZRateUs.isInitialized){
			ZRateUs.addEvent(event, eventGroup);
		}
		if(Singleton.engine != null && ZAnalytics.isEnabled()){
			Event mEvent = new Event();
			// A timed event with no recorded start keeps start and end at 0. The recorded start is
			// not removed, so a second completion reuses the same start.
			if(timed){
				if(timedHash.containsKey(event)){
					mEvent.setStartTime(timedHash.get(event));
					mEvent.setEndTime(Utils.getCurrentTimeInMilli());
				}
			}else{
				mEvent.setStartTime(Utils.getCurrentTimeInMilli());
			}
			mEvent.setEvent(event);
			if(eventGroup!=null && !eventGroup.trim().isEmpty()){
				mEvent.setEventGroup(eventGroup);
			}
			if(customProps!=null && customProps.size()>0){
				mEvent.setCustomProps(customProps);
			}
			Activity activity = Utils.getCurrentActivity();
			mEvent.setActivityName(activity == null?"":activity.getClass().getCanonicalName());
			// A known user flagged anonymous is recorded as "-1"; otherwise the current user id,
			// which may itself be "-1".
			if(!UInfoProcessor.getUInfoId().equals("-1") && UInfoProcessor.getUInfo().getAnonymous().equals("true")){
				mEvent.setUid("-1");
			}else{
				mEvent.setUid(UInfoProcessor.getUInfoId());
			}
			liveEvents.add(mEvent);
			Utils.printLog("Event Added to memory.");
		}
		}
	}
	
	static void addToTimedHash(String event){
		synchronized(EVENTSLOCK) {
			if(Singleton.engine != null && ZAnalytics.isEnabled()){
				try{
					if(event!=null && !event.trim().isEmpty()){
						timedHash.put(event, Utils.getCurrentTimeInMilli());
						Utils.printLog("Timed Event Started.");
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
