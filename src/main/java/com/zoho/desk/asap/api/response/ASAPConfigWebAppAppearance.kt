package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The header logo, wallpaper and branding tag of the app.
 */
class ASAPConfigWebAppAppearance {
    @SerializedName("headerLogoUrl")
    @Expose
    var headerLogoUrl: String? = null

    @SerializedName("wallpaperUrl")
    @Expose
    var wallpaperUrl: String? = null

    @SerializedName("showZohoTag")
    @Expose
    var showZohoTag: Boolean = false
}
