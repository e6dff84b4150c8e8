package com.zoho.accounts.zohoaccounts

import android.content.Context
import androidx.annotation.StringRes

/**
 * Represents a data center with its URL, display information, and country code.
 *
 * @property url The base accounts URL for this data center
 * @property displayNameResId The string resource ID for the data center's display name
 * @property countryCode The country code associated with this data center
 */
data class DataCenter(
    var url: String,
    @StringRes val displayNameResId: Int,
    val countryCode: CountryCode,
    val displayNameStringOneAuth: String? = null
) {
    /**
     * Returns the display name of the data center
     *
     * @param context Context to resolve the string resource
     * @return The localized display name of the data center
     */
    fun getDisplayName(context: Context): String {
        // The display name comes from displayNameStringOneAuth only when isSamePackage is true and
        // that string is set; otherwise it comes from the string resource.
        return if (AuthHelper.isSamePackage(context) && displayNameStringOneAuth != null) {
            displayNameStringOneAuth
        } else {
            context.getString(displayNameResId)
        }
    }

    override fun toString(): String {
        return "ZIAMDC(url=$url, displayNameResId=$displayNameResId, countryCode=$countryCode, displayNameStringOneAuth=$displayNameStringOneAuth)"
    }

    companion object {
        /**
         * url is a var, so changing it on a shared instance like this one changes it for every
         * holder.
         */
        val GLOBAL =
            DataCenter("https://accounts.dc-global.example", R.string.common_sso_dc_display_name_global, CountryCode.COM)
        val CHINA =
            DataCenter("https://accounts.dc-china.example", R.string.common_sso_dc_display_name_china, CountryCode.CN)
        val UAE =
            DataCenter("https://accounts.dc-uae.example", R.string.common_sso_dc_display_name_uae, CountryCode.UAE)

        val allDataCenters = mutableListOf(GLOBAL, CHINA, UAE)
        /**
         * This refers to the same list object as allDataCenters. Adding or removing through either
         * name affects both until activeDataCenters is reassigned.
         */
        var activeDataCenters = allDataCenters
    }
}
