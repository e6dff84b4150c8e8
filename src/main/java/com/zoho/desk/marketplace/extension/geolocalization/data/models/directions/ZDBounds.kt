/*
 * Pairs northeast and southwest ZDLocation corners, which Gson fills from JSON keys of the same
 * names.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName

data class ZDBounds(
    @SerializedName("northeast")
    val northeast: ZDLocation,
    @SerializedName("southwest")
    val southwest: ZDLocation
)
