package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * A box given by two opposite corners, northeast and southwest.
 */
data class ZDBounds(
    @JsonKey("northeast")
    val northeast: ZDLocation,
    @JsonKey("southwest")
    val southwest: ZDLocation
)
