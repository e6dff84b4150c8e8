/*
 * Describes one help-center locale from JSON: its locale code, localized and plain names, type and
 * status, each a nullable string left null when its key is missing.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Helpcenter model
 */
class HCPrefActiveLocale {
    @Expose
    @SerializedName("locale")
    var locale: String? = null

    @Expose
    @SerializedName("i18nLocaleName")
    var i18nLocaleName: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("status")
    var status: String? = null
}
