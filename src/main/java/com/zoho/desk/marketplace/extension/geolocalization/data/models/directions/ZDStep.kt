/*
 * Gson model for one step of a route leg, reading distance, duration, start and end locations,
 * travel mode, HTML instruction text and its own polyline from the snake_case JSON keys.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName

data class ZDStep (
    @SerializedName("distance")
    val distance: ZDDistance,

    @SerializedName("duration")
    val duration: ZDDuration,

    @SerializedName("end_location")
    val endLocation: ZDLocation,

    @SerializedName("html_instructions")
    val htmlInstructions: String,

    @SerializedName("polyline")
    val polyline: ZDPolyline,

    @SerializedName("start_location")
    val startLocation: ZDLocation,

    @SerializedName("travel_mode")
    val travelMode: String
)
