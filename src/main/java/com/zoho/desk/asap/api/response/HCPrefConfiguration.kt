/*
 * Groups the help center's SEO and Google Analytics settings, each a nested object that stays null
 * when its key is missing.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Helpcenter model
 */
class HCPrefConfiguration {
    @Expose
    @SerializedName("seo")
    var seo: HCPrefSeo? = null
    @Expose
    @SerializedName("googleAnalytics")
    var googleAnalytics: HCPrefGoogleAnalytics? = null

}
