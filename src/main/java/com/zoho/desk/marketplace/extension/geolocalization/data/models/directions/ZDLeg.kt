/*
 * Models one leg from a start to an end point, each given both as an address string and as a
 * ZDLocation, along with its ZDDistance, its ZDDuration and its list of ZDStep entries.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName

data class ZDLeg(
    @SerializedName("distance")
    val distance: ZDDistance,
    @SerializedName("duration")
    val duration: ZDDuration,
    @SerializedName("end_address")
    val endAddress: String,
    @SerializedName("end_location")
    val endLocation: ZDLocation,
    @SerializedName("start_address")
    val startAddress: String,
    @SerializedName("start_location")
    val startLocation: ZDLocation,
    @SerializedName("steps")
    val steps: List<ZDStep>
)
