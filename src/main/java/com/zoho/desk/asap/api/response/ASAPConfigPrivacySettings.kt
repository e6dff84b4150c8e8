/*
 * Holds two strings read from the response; both stay null when their keys are absent.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The OAuth client of the app.
 */
class ASAPConfigPrivacySettings {
    @SerializedName("clientId")
    @Expose
    var clientId: String? = null

    @SerializedName("clientSecret")
    @Expose
    var clientSecret: String? = null
}
