/*
 * Base helper that reads and writes booleans and strings in one private SharedPreferences file
 * named by prefFileName, and moves legacy account data under a portal-specific key. Every accessor
 * reopens the file by name at call time, so a subclass must assign prefFileName before the first
 * call. Writes go through commit(), so each one is written synchronously before the method
 * returns.
 */
package com.zoho.accounts.externalportal.prefutil;

import android.content.Context;

import com.zoho.accounts.externalportal.IAMClientSDK;

abstract class PrefHelper {
    //shared pref file name
    String prefFileName;
    private Context context;

    public PrefHelper(Context context) {
        this.context = context;
    }

    /**
     * A missing key reads as false here and as null in getString, so callers can't tell an absent
     * key from a stored false.
     */
    public Boolean getBoolean(String key) { return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getBoolean(key, false); }
    public Boolean getBooleanOrDefault(String key, Boolean defaultR) { return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getBoolean(key, defaultR); }

    public String getString(String key) { return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getString(key, null); }

    public String getStringOrDefault(String key, String val) { return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getString(key, val);}

    /**
     * Copies the value under the unscoped data key to that key plus "." plus the encrypted portal
     * id, then deletes the old key. Putting before removing means a failure between the two steps
     * leaves the data duplicated, not lost. With a null or empty portal id nothing moves, and the
     * data stays under the old key.
     */
    public void migrateUserData(){
        if (getString("com.zoho.accounts.data") != null) {
            IAMClientSDK iamClientSDK = IAMClientSDK.getInstance(context);
            if (iamClientSDK.getEncryptedPortalId() != null && !iamClientSDK.getEncryptedPortalId().isEmpty()) {
                putString("com.zoho.accounts.data." + iamClientSDK.getEncryptedPortalId(), getString("com.zoho.accounts.data"));
                remove("com.zoho.accounts.data");
            }
        }
    }

    public void remove(String key) {
        context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public void putBoolean(String key, Boolean value) { context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit().putBoolean(key,value).commit();}

    public void putString(String key, String value) { context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit().putString(key,value).commit();}
}
