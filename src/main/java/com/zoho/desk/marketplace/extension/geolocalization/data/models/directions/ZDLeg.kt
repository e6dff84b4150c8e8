package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * One leg pairs start and end addresses and locations with its distance, duration and list of
 * steps.
 */
data class ZDLeg(
    @JsonKey("distance")
    val distance: ZDDistance,
    @JsonKey("duration")
    val duration: ZDDuration,
    @JsonKey("end_address")
    val endAddress: String,
    @JsonKey("end_location")
    val endLocation: ZDLocation,
    @JsonKey("start_address")
    val startAddress: String,
    @JsonKey("start_location")
    val startLocation: ZDLocation,
    @JsonKey("steps")
    val steps: List<ZDStep>
)
