/*
 * Holds process-wide static state for the analytics core: the current context and activity, plus
 * app settings read from the manifest meta-data. getAppMetaData parses four meta-data keys into
 * appName, apiToken, appMode and authenticationType. Each getter for these reloads the metadata
 * lazily while its field still holds its unset value. The version and device helpers read the
 * package manager or Build fields directly. clear() puts the fields back to their unset values so
 * the next getter call reloads them.
 */
package com.zoho.zanalytics.corePackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

@SuppressWarnings("unused")
class Gasoline {

    static Context jAppContext;
    static Activity jAppCurrentActivity;
    static String appName;
    static String apiToken;
    /**
     * -1 means "not loaded yet"; getAppMode and getAuthenticationType reload the manifest while
     * their field still holds it.
     */
    static int appMode = -1;
    static int authenticationType = -1;

    static void getAppMetaData() throws EngineFailure {
        try {
            // If the manifest has no meta-data block, metaData is null, and the resulting
            // exception is turned into an EngineFailure by the last catch clause.
            ApplicationInfo ai = getCurrentContext().getPackageManager().getApplicationInfo(getCurrentContext().getPackageName(), PackageManager.GET_META_DATA);
            String appName = ai.metaData.getString("com.zoho.zanalytics.appname");
            String apiToken = ai.metaData.getString("com.zoho.zanalytics.apitoken");
            String appMode = ai.metaData.getString("com.zoho.zanalytics.appmode");
            String authType = ai.metaData.getString("com.zoho.zanalytics.integration.oauth");

            // Any value other than exactly "OAuthIntegration", including a missing key, gives type
            // 2. It is assigned before the required-key check, so it stays set even when that
            // check throws.
            if (authType != null && authType.equals("OAuthIntegration")) {
                authenticationType = 1;
            }
            else
            {
                authenticationType = 2;
            }

            if (appName == null || apiToken == null || appMode == null) {
                throw new EngineFailure("Need to set Meta Data for Application");
            }

            // Example: "1" is stored as mode 1. "3" parses but setAppMode rejects it. "one" fails
            // to parse, and the NumberFormatException handler throws the same message.
            setAppMode(Integer.parseInt(appMode));
            setAppName(appName);
            setApiToken(apiToken);


        } catch (NumberFormatException nfe) {
            throw new EngineFailure("Appmode should be given as specifed");
        } catch (Exception e) {
            throw new EngineFailure(e.getMessage());
        }
    }

    static void setCurrentContext(Context pContext) {
        jAppContext = pContext;
    }

    static Context getCurrentContext() {
        return jAppContext;
    }

    static void setCurrentActivity(Activity pActivity) {
        jAppCurrentActivity = pActivity;
    }

    static Activity getCurrentActivity() {
        return jAppCurrentActivity;
    }

    /**
     * Calling this with no context set makes getAppMetaData fail and throw EngineFailure.
     */
    static String getAppName() throws EngineFailure {
        if (appName == null) {
            getAppMetaData();

        }
        return appName;
    }

    static void setAppName(String pAppName) {
        appName = pAppName;
    }

    static void setApiToken(String pApiToken) {
        apiToken = pApiToken;
    }

    static String getApiToken() throws EngineFailure {
        if (apiToken == null) {
            getAppMetaData();
        }
        return apiToken;
    }

    static void setAppMode(int pAppMode) throws EngineFailure {
        // Only 0, 1 and 2 are accepted; the stored mode is left unchanged on rejection.
        if (pAppMode != 2 && pAppMode != 1 && pAppMode != 0) {
            throw new EngineFailure("Appmode should be given as specifed");
        }
        appMode = pAppMode;
    }

    static int getAppMode() throws EngineFailure {
        if (appMode == -1) {
            getAppMetaData();
        }
        return appMode;
    }

    static String getAppVersionName() {
        try {
            return getCurrentContext().getPackageManager().getPackageInfo(getCurrentContext().getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers receive an empty string instead of an exception when the package lookup
            // fails.
            return "";
        }
    }

   static String getAppReleaseVersion()
    {
        try {
            PackageInfo pInfo = getCurrentContext().getPackageManager().getPackageInfo(getCurrentContext().getPackageName(), 0);
            int versionNumber = pInfo.versionCode;
            // A versionCode of 42 becomes "42". Any exception, including one from a null context,
            // yields an empty string.
            return versionNumber+"";
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    static String getAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }

    static String getDeviceName()
    {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. Manufacturer "Foo" with model "Foo 9" returns "Foo 9"; with
        // model "X9" it returns "Foo X9".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    static int getAuthenticationType() throws EngineFailure
    {
        if (authenticationType == -1) {
            getAppMetaData();
        }
        return authenticationType;
    }

    /**
     * Clears the context too, so any reload after this needs setCurrentContext first;
     * authenticationType keeps its value.
     */
    static void clear() {
        appName = null;
        apiToken = null;
        appMode = -1;
        jAppContext = null;
        jAppCurrentActivity = null;
    }
}
