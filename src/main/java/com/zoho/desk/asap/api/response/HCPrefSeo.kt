/*
 * Holds the help center's SEO settings: an enabled flag that defaults to false, plus meta
 * keywords, title and meta description as nullable strings.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Helpcenter model
 */
class HCPrefSeo {
    @Expose
    @SerializedName("isEnabled")
    var isEnabled: Boolean = false

    @Expose
    @SerializedName("metaKeyWord")
    var metaKeyWord: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("metaDescription")
    var metaDescription: String? = null

}
