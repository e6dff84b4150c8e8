/*
 * Reads and writes single typed values in one private SharedPreferences file, looked up by name on
 * every call, so all methods share one store. getStoredString is an alias for getString, and
 * setString and put are aliases for putString.
 */
package com.zoho.accounts.zohoaccounts;

import android.content.Context;
import android.content.SharedPreferences;

/** The sign-in SDK's own preferences (the file that IAMOAuth2SDK keeps the signed-in user in). */
class PreferenceStore {

    static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences("iamlib.properties", Context.MODE_PRIVATE);
    }

    /** Null when key is not stored. */
    static String getString(Context context, String key) {
        return getSharedPreferences(context).getString(key, null);
    }

    static String getStoredString(Context context, String key) {
        return getString(context, key);
    }

    static void putString(Context context, String key, String value) {
        // apply() changes the in-memory values at once and writes to disk later, so a read right
        // after sees the new value, but a process killed before the write may lose it.
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    static boolean getBoolean(Context context, String key) {
        // A missing key reads as false, the same as a stored false.
        return getSharedPreferences(context).getBoolean(key, false);
    }

    static void putBoolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /** -1 when key is not stored. */
    static int getInt(Context context, String key) {
        // A stored -1 reads the same as a missing key.
        return getSharedPreferences(context).getInt(key, -1);
    }

    static void putInt(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /** -1 when key is not stored. */
    static long getLong(Context context, String key) {
        return getSharedPreferences(context).getLong(key, -1);
    }

    static void putLong(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).apply();
    }

    static void remove(Context context, String key) {
        // Removing a key that is not stored changes nothing.
        getSharedPreferences(context).edit().remove(key).apply();
    }
}
