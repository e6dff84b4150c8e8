package com.zoho.support.util;

import com.zoho.zanalytics.ZAnalytics;
import com.zoho.zanalytics.ZAnalyticsEvents;

import java.util.HashMap;

public class JAnalyticsUtil {
    public static void addUserForTracking() {
    }

    public static void removeUserFromTracking() {
        // Any exception from the analytics library is swallowed, so callers never see a failure.
        try {
            ZAnalytics.getUserInstance()
                    .setEmailId(AppUtil.getSharedPreferences("email")).removeUser();
        } catch (Exception ignored) {
        }
    }

    public static void trackEvent(String action) {
        try {
            ZAnalyticsEvents.addEvent(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(String action, String id) {

        try {
            ZAnalyticsEvents.addEvent(action, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param event      The event for which the analytics action needs to be performed.
     * @param moduleName The module for which the action is been called.
     * @param moduleData Details of the module that help to identify the action.
     */
    public static void trackEvent(String event, String moduleName, HashMap<String, String> moduleData) {
        // Unlike the other overloads, this one does not catch exceptions, so a failure reaches the
        // caller.
        ZAnalyticsEvents.addEvent(event, moduleName, moduleData);
    }
}
