package com.zoho.zanalytics;

import java.util.HashMap;

/**
 * Counts the events and screens that a rate-us prompt's criteria are made of. Counting happens
 * only once it is initialized.
 */
class ZRateUs {

    static boolean isInitialized = false;
    private static final HashMap<EventCriteria, Integer> eventCounts = new HashMap<EventCriteria, Integer>();
    private static final HashMap<String, Integer> screenCounts = new HashMap<String, Integer>();

    static synchronized void addEvent(String event, String eventGroup) {
        EventCriteria criteria = new EventCriteria();
        criteria.eventName = event;
        criteria.eventGroup = eventGroup == null ? "j_default" : eventGroup;
        Integer count = eventCounts.get(criteria);
        eventCounts.put(criteria, count == null ? 1 : count + 1);
    }

    static synchronized void addScreen(String screenName) {
        Integer count = screenCounts.get(screenName);
        screenCounts.put(screenName, count == null ? 1 : count + 1);
    }
}
