package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Each waypoint carries its own geocoder status, place id and types.
 */
data class ZDGeocodedWaypoint(
    @JsonKey("geocoder_status")
    val geocoderStatus: String,
    @JsonKey("place_id")
    val placeId: String,
    @JsonKey("types")
    val types: List<String>
)
