/*
 * Holds the single current Session. Starting it fills battery level, edge status, orientation and
 * start time, and ending it fills end time and battery level.
 */
package com.zoho.zanalytics;

import android.app.Activity;

class SessionProcessor {
    private static Session liveSession = new Session();
    private static final Object SESSIONLOCK = new Object();

    static Session getCurrentSession() {
        synchronized (SESSIONLOCK) {
            return liveSession;
        }
    }

    static void clear() {
        synchronized (SESSIONLOCK) {
            liveSession = new Session();
        }
    }

    /**
     * These updates take no lock, unlike clear and getCurrentSession. An exception, such as from a
     * null activity, stops at the failing step and is swallowed, leaving earlier fields set and
     * later ones unchanged.
     */
    static void startSession(Activity activity) {
        try {
            liveSession.setBatteryIn(Utils.getBatteryLevel(activity.getApplicationContext()));
            liveSession.setEdge(Utils.getEdgeStatus());
            liveSession.setOrientation(Utils.getOrientation());
            liveSession.setStartTime(Utils.getCurrentTimeInMilli());
        } catch (Exception e) {
        }
    }

    static void endSession(Activity activity) {
        try {
            liveSession.setEndTime(Utils.getCurrentTimeInMilli());
            liveSession.setBatteryOut(Utils.getBatteryLevel(activity.getApplicationContext()));
        } catch (Exception e) {
        }
    }
}
