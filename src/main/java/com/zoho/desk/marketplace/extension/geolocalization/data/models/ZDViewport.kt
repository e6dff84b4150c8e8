/*
 * Pairs the northeast and southwest corner locations that bound a rectangular map area.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models

import com.google.gson.annotations.SerializedName

data class ZDViewport(
    @SerializedName("northeast")
    val northeast: ZDLocation,
    @SerializedName("southwest")
    val southwest: ZDLocation
)
