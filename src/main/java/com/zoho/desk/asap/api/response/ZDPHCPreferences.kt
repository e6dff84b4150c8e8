/*
 * Three nullable properties with no defaults, one per top-level key; Gson leaves any absent
 * section null, including activeLocales, so callers check each one before use.
 */
package com.zoho.desk.asap.api.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The help centre's preferences and configurations (the include=PREFERENCES,CONFIGURATIONS answer).
 */
class ZDPHCPreferences {
    @SerializedName("preferences")
    @Expose
    var preferences: HCPrefPreferences? = null

    @SerializedName("configurations")
    @Expose
    var configurations: HCPrefConfiguration? = null

    @SerializedName("activeLocales")
    @Expose
    var activeLocales: ArrayList<HCPrefActiveLocale>? = null
}
