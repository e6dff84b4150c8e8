/*
 * Holds the help center's Google Analytics setup from JSON: an enabled flag, a tracker id, a
 * domain name and an analytics type.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Helpcenter model
 */
class HCPrefGoogleAnalytics {
    /**
     * These private fields are written by Gson reflectively, and the flag stays false when its key
     * is absent.
     */
    @SerializedName("isEnabled")
    @Expose
    private var isEnabled: Boolean = false

    @SerializedName("trackerId")
    @Expose
    private var trackerId: String? = null

    @SerializedName("domainName")
    @Expose
    private var domainName: String? = null

    @SerializedName("analyticsType")
    @Expose
    private var analyticsType: String? = null

}
