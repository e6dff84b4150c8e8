package com.zoho.zanalytics;

/**
 * Tracks the app's own network calls: startTrackApi returns an id that endTrackApi completes with
 * the response status. Nothing is tracked while analytics is off.
 */
public class ZAnalyticsApiTracker {

    public static String startTrackApi(String url, String method) {
        return ApiProcessor.startApi(url, method);
    }

    public static void endTrackApi(String id, String responseStatus) {
        if (id != null) {
            ApiProcessor.endApi(id, responseStatus);
        }
    }
}
