/*
 * Holds one point as latitude and longitude doubles, read from the JSON keys lat and lng.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName

data class ZDLocation(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double
)
