package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The appearance settings of the app.
 */
class ASAPConfigBotAppearance {
    @SerializedName("webAppAppearance")
    @Expose
    var webAppAppearance: ASAPConfigWebAppAppearance? = null
}
