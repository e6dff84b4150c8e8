package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Coordinates are plain Doubles; data-class equality compares both lat and lng exactly.
 */
data class ZDLocation(
    @JsonKey("lat")
    val lat: Double,
    @JsonKey("lng")
    val lng: Double
)
