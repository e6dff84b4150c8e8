/*
 * Top-level directions reply from Gson, where status stays raw text and waypoints and routes are
 * nullable with null defaults, so readers must handle their absence.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName

data class ZDDirectionsResult(
    @SerializedName("geocoded_waypoints")
    val geocodedWaypoints: List<ZDGeocodedWaypoint>? = null,
    @SerializedName("routes")
    val routes: List<ZDRoute>? = null,
    @SerializedName("status")
    val status: String
)
