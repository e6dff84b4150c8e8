/*
 * Reads and writes Android SharedPreferences for the analytics library. Methods without a Context
 * use the private file named by ANALYTICS_PREF_JPROXY_DEVICE_ID, reached through
 * Singleton.engine's context, so they need the engine set first, and they write with apply.
 * Methods taking a Context and appName open the file named by appName, write with commit and store
 * the opened object in the static prefs field, which each such call overwrites. Bitmaps are stored
 * as Base64 text of their PNG bytes through the string helpers.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class PrefWrapper {

    /**
     * Used as the preferences file name, not as a key.
     */
    static final String ANALYTICS_PREF_JPROXY_DEVICE_ID = "JProxyHandsetId";

    static final String SYNC_INTERVAL = "inappsyncinterval";
    static final String DEFAULT_SEND_CRASH_ALONE = "default_send_crash_alone";
    static final String DONT_ASK_CRASH_CONSENT = "dont_ask_crash_consent";
    static final String DEFAULT_IS_ENABLED = "is_enabled";

    static final String CRITERIA_CURRENT_PROGRESS = "criteria_current_progress";
    static final String RATE_US_CRITERIA = "rateus_criteria_response";
    static final String APPUDATE_VERSION = "appupdate_version";
    static final String UPDATE_DIALOG_REMIND_LATER_TIME = "update_dialog_remind_later_time";
    static final String IS_APPUPDATE_CANCELLED = "is_appupdate_cancelled";
    static final String DYNAMIC_POPUP_LAST_SHOWN_DATE = "dynamic_popup_last_shown_date";
    static final String APPUPDATE_LAST_SHOWN_DATE = "appupdate_popup_last_show_date";
    static final String IS_DYNAMIC_POPUP_CANCELLED = "is_dynamic_popup_cancelled";
    static final String TIMES_DYNAMIC_POPUP_SHOWN = "times_dynamic_popup_shown";
    static final String SHAKE_TO_FEEDBACK = "shake_to_feedback_new";

    /**
     * Last preferences object opened by a Context-taking method; every method that uses it assigns
     * it first.
     */
    static SharedPreferences prefs;

    private static SharedPreferences getPrefrence() {
        return Singleton.engine.getContext().getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        return getPrefrence().edit();
    }

    static long getSyncTime() {
        // When no interval has been stored, 25000 is returned.
        return getPrefrence().getLong(SYNC_INTERVAL, 25000L);
    }

    static boolean getData(String key) {
        // Any missing boolean key reads as true here.
        return getPrefrence().getBoolean(key, true);
    }

    static void setData(long data, String key) {
        // apply() writes to disk asynchronously, but the new value is visible to reads in this
        // process at once.
        getEditor().putLong(key, data).apply();
    }

    static void setData(int data, String key) {
        getEditor().putInt(key, data).apply();
    }

    static int getIntData(String key) {
        // Missing int and long keys read as 0.
        return getPrefrence().getInt(key, 0);
    }

    static long getLongData(String key) {
        return getPrefrence().getLong(key, 0);
    }

    static void setData(boolean data, String key) {
        getEditor().putBoolean(key, data).apply();
    }

    /**
     * The two crash defaults differ: sending the crash alone defaults to true, while skipping the
     * consent prompt defaults to false.
     */
    static boolean sendCrashAlone() {
        return getPrefrence().getBoolean(DEFAULT_SEND_CRASH_ALONE, true);
    }
    static boolean crashDontAskConsent() {
        return getPrefrence().getBoolean(DONT_ASK_CRASH_CONSENT, false);
    }


    public static void setBitmapToPreference(Bitmap bitmap, Context context,  String key, String appName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        String image_str = Base64.encodeToString(bytes, Base64.DEFAULT);
        setStringPrefrences(context, key, image_str, appName);
    }

    public static Bitmap getBitmapFromPreference(Context context,  String key, String appName) {
        try {
            String temp = getStringPrefrences(context, key, appName);
            // A missing key yields the empty string, which decodes to an empty array;
            // decodeByteArray returns null for that, as for any undecodable bytes. Malformed
            // Base64 throws and is also turned into null.
            byte[] encodeByte = Base64.decode(temp, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    static void setBooleanPrefrences(Context context,  String key, boolean value, String appName) {
        prefs = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit() writes synchronously on the calling thread, unlike the apply() calls used by
        // setData.
        editor.commit();
    }

    static boolean getBooleanPrefrences(Context context,  String key, String appName) {
        prefs = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
        // A missing key reads as false, the same result as the getBoolean default.
        if (prefs.contains(key))
            return prefs.getBoolean(key, false);
        else
            return false;
    }

    static void setStringPrefrences(Context context,  String key, String value, String appName) {
        prefs = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    static String getStringPrefrences(Context context,  String key, String appName) {
        prefs = context.getSharedPreferences(appName, Context.MODE_PRIVATE);
        // A missing key returns the empty string, not null, so callers cannot tell it apart from a
        // stored empty value.
        if (prefs.contains(key))
            return prefs.getString(key, null);
        else
            return "";
    }

    /**
     * This will retrieve the Last Crash Exception Details
     */
    public static String getLastCrashInfo(Context context) {
        // Reads the same file as getPrefrence but through the given context, so it works without
        // the engine. A missing key returns null.
        prefs = context.getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID, Context.MODE_PRIVATE);
        if (prefs.contains("lastCrashInfo"))
            return prefs.getString("lastCrashInfo", null);
        else
            return null;
    }

    /**
     * Works like getLastCrashInfo, for the lastCrashTrace key.
     */
    public static String getLastCrashTrace(Context context) {
        prefs = context.getSharedPreferences(ANALYTICS_PREF_JPROXY_DEVICE_ID, Context.MODE_PRIVATE);
        if (prefs.contains("lastCrashTrace"))
            return prefs.getString("lastCrashTrace", null);
        else
            return null;
    }

}
