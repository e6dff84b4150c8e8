package com.zoho.zanalytics;

import java.util.HashMap;

/**
 * Records the app's events. Events are kept in memory and stored and sent with the next sync;
 * nothing is recorded while analytics is off.
 */
public class ZAnalyticsEvents {

    public static void addEvent(String event) {
        EventProcessor.addToList(event, null, null, false);
    }

    public static void addEvent(String event, String eventGroup) {
        EventProcessor.addToList(event, eventGroup, null, false);
    }

    public static void addEvent(String event, String eventGroup, HashMap<String, String> customProperties) {
        EventProcessor.addToList(event, eventGroup, customProperties, false);
    }
}
