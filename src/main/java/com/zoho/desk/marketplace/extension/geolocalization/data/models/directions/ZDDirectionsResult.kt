package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Routes and waypoints default to null, so readers must null-check them; status has no default.
 */
data class ZDDirectionsResult(
    @JsonKey("geocoded_waypoints")
    val geocodedWaypoints: List<ZDGeocodedWaypoint>? = null,
    @JsonKey("routes")
    val routes: List<ZDRoute>? = null,
    @JsonKey("status")
    val status: String
)
