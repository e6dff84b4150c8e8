/*
 * Tracks screen visits. inScreen opens a Screen record with a start time and user id under the
 * screen's name. outScreen stamps the end time on the matching open record and appends it to
 * liveScreens, which callers read through getLiveScreens. Both collections are accessed under
 * SCREENSLOCK. Activities are keyed by their class's canonical name, so two instances of one
 * Activity share a record and the later inScreen replaces the earlier.
 */
package com.zoho.zanalytics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

class ScreenProcessor {
    private static ArrayList<Screen> liveScreens = new ArrayList<Screen>();
    /**
     * Open records keyed by screen name; a later inScreen replaces an entry, outScreen keeps it,
     * and clear() leaves the map untouched.
     */
    private static HashMap<String, Screen> screenRecords = new HashMap<String, Screen>();
    private static final Object SCREENSLOCK = new Object();

    static ArrayList<Screen> getLiveScreens() {
        synchronized (SCREENSLOCK) {
            // Returns the list itself, not a copy, so the lock covers only the return; callers
            // iterate it outside SCREENSLOCK.
            return liveScreens;
        }
    }

    static void clear() {
        synchronized (SCREENSLOCK) {
            liveScreens.clear();
        }
    }

    static void inScreen(Activity activity) {
        synchronized (SCREENSLOCK) {
            if (activity == null)
                return;
            // Rate-us screen tracking runs before the enabled check, so it still sees the screen
            // while analytics is disabled.
            if (ZRateUs.isInitialized)
                ZRateUs.addScreen(activity.getClass().getCanonicalName());
            if (Singleton.engine != null && !ZAnalytics.isEnabled())
                return;
            Screen screen = new Screen();
            screen.setScreenName(activity.getClass().getCanonicalName());
            screen.setStartTime(Utils.getCurrentTimeInMilli());
            // When a real user id exists but the user is anonymous, the visit is stored under -1.
            // Otherwise the current id, which may itself be -1, is used.
            if (!UInfoProcessor.getUInfoId().equals("-1") && UInfoProcessor.getUInfo().getAnonymous().equals("true")) {
                screen.setUid("-1");
            } else {
                screen.setUid(UInfoProcessor.getUInfoId());
            }
            screenRecords.put(activity.getClass().getCanonicalName(), screen);
            Utils.printLog("Inside new Activity recorded.");
        }
    }

    static void inScreen(String screenName) {
        synchronized (SCREENSLOCK) {
            if (Singleton.engine != null && !ZAnalytics.isEnabled())
                return;
            // Null, empty or whitespace-only names such as "  " are ignored.
            if (screenName != null && !screenName.trim().equals("")) {
                Screen screen = new Screen();
                screen.setScreenName(screenName);
                screen.setStartTime(Utils.getCurrentTimeInMilli());
                if (!UInfoProcessor.getUInfoId().equals("-1") && UInfoProcessor.getUInfo().getAnonymous().equals("true")) {
                    screen.setUid("-1");
                } else {
                    screen.setUid(UInfoProcessor.getUInfoId());
                }
                screenRecords.put(screenName, screen);
                Utils.printLog("InScreen Recorded.");
            }
        }
    }

    /**
     * This overload has no enabled check, unlike the String one, so an Activity that was opened is
     * still closed and added after analytics is disabled.
     */
    static void outScreen(Activity activity) {
        synchronized (SCREENSLOCK) {
            if (activity != null) {
                Screen screen = screenRecords.get(activity.getClass().getCanonicalName());
                if (screen == null)
                    return;
                screen.setEndTime(Utils.getCurrentTimeInMilli());
                liveScreens.add(screen);
                Utils.printLog("End of Activity Recorded.");
            }
        }
    }

    static void outScreen(String screenName) {
        synchronized (SCREENSLOCK) {
            // As in inScreen, the visit is still recorded while the engine is null.
            if (Singleton.engine != null && !ZAnalytics.isEnabled())
                return;
            if (screenName != null && !screenName.trim().equals("")) {
                Screen screen = screenRecords.get(screenName);
                if (screen == null)
                    return;
                screen.setEndTime(Utils.getCurrentTimeInMilli());
                liveScreens.add(screen);
                Utils.printLog("End of screen recorded.");
            }
        }
    }
}
