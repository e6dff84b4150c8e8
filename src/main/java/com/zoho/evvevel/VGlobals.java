/*
 * Holds process-wide request and app settings in one shared instance. The first call to
 * getInstance(Application) creates that instance and the Resource. After that, getInstance() and
 * getResource() return them, and each throws a RuntimeException if that first call has not
 * happened. setVRequest stores the user agent, base URL and build id, merges default GET and POST
 * parameters into maps the instance owns, and then marks the request as set. setAppDetails and
 * setNotificationDetails store plain values that the getters read back.
 */
package com.zoho.evvevel;

import android.app.Application;

import com.zoho.evvevel.resources.Resource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VGlobals {
        public static final String TAG = "com.zoho.evvevel.android";
        private int appBuildId;
        /**
         * thisIns and resource are static and are assigned together, only on the first
         * getInstance(Application) call.
         */
        private static VGlobals thisIns;
        private static Resource resource;
        private String appName = null;
        private String appVersion = null;
        private String referer = null;
        private String notifDetails = null;
        private boolean isDebug = false;
        private boolean isVRequestSet = false;

        private VGlobals() {
        }

    /**
     * resource is assigned only by getInstance(Application), so this getter works only after that
     * call has run at least once.
     */
    public Resource getResource() {
            if (resource != null) {
                return resource;
            }
            throw new RuntimeException("getInstance is not called with Application object at least once");

        }
        // Called with Application object at least once from anywhere in your code
        public static VGlobals getInstance(Application app) {
            // Only the first call builds the instance; a later call with another Application keeps
            // the Resource made from the first one.
            if (thisIns == null) {
                thisIns = new VGlobals();
                resource = Resource.getInstance(app);
            }
            return thisIns;
        }


        public static VGlobals getInstance() {
            if (thisIns != null) {
                return thisIns;
            }
            throw new RuntimeException("getInstance is not called with Application object at least once");
        }


        public boolean isVRequestSet() {
            return isVRequestSet;
        }

    public String getUserAgent() {
        return userAgent;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public HashMap<String, Object> getDefaultGetParams() {
            return defaultGetParams;
        }

        public HashMap<String, Object> getDefaultPostParams() {
            return defaultPostParams;
        }

        private String userAgent = null;
        private String baseUrl = null;
        /**
         * These maps are never replaced. setVRequest adds to them, and the getters return the live
         * maps, so a caller's edits change the stored defaults.
         */
        private HashMap<String, Object> defaultGetParams = new HashMap<String, Object>();
        private HashMap<String, Object> defaultPostParams = new HashMap<String, Object>();

        public void setVRequest(String userAgent, String baseUrl, HashMap<String, Object> defaultPostParams,
                HashMap<String, Object> defaultGetParams, int appBuildId) {
            this.userAgent = userAgent;
            this.baseUrl = baseUrl;
            this.appBuildId = appBuildId;

            // Entries are copied into the existing map rather than replacing it, so repeated calls
            // accumulate keys and later values win. For example, {a=1} and then {a=2, b=3} leaves
            // {a=2, b=3}. A null map is skipped, and each key is cast to String.
            if (defaultGetParams != null) {
                Iterator<?> getIter = defaultGetParams.entrySet().iterator();
                while (getIter.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) getIter.next();
                    this.defaultGetParams.put((String)mapEntry.getKey(), mapEntry.getValue());
                }
            }

            if (defaultPostParams != null) {
                Iterator<?> postIter = defaultPostParams.entrySet().iterator();
                while (postIter.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) postIter.next();
                    this.defaultPostParams.put((String) mapEntry.getKey(), mapEntry.getValue());
                }
            }
            // The flag is set only after every field is stored, and nothing resets it to false.
            isVRequestSet = true;
        }

    /**
     * Sets the app details.
     *
     * @param referer
     * @param appVersion
     * @param appName
     */
    public void setAppDetails(String referer, String appVersion, String appName) {
        // This overload leaves isDebug at whatever it was before, which is false unless the
        // four-argument version set it.
        this.referer = referer;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    /**
     * Sets the app details.
     *
     * @param referer
     * @param appVersion
     * @param appName
     * @param isDebug flag to indicate the mode of the app
     */
    public void setAppDetails(String referer, String appVersion, String appName, boolean isDebug) {
        this.referer = referer;
        this.appName = appName;
        this.appVersion = appVersion;
        this.isDebug  = isDebug;
    }

    public String getReferer() {
        return this.referer;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppBuildId() {
        return appBuildId;
    }

    /**
     * The JSON text is stored as given, without parsing.
     */
    public void setNotificationDetails(String json) {
        this.notifDetails = json;
    }

    public String getNotificationDetails() {
        return notifDetails;
    }

    /**
     * Returns true if the app is set to debug (or in development) mode. Returns
     * false otherwise.
     * 
     * @return boolean
     */
    public boolean isDebug() {
        return isDebug;
    }
}
