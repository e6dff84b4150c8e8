/*
 * Holds a rectangle's northeast and southwest corners; ZDGeometry uses this type for both its
 * bounds and its viewport.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import com.google.gson.annotations.SerializedName

data class ZDBounds(
    @SerializedName("northeast")
    val northeast: ZDLocation,
    @SerializedName("southwest")
    val southwest: ZDLocation
)
