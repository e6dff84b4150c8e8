/*
 * Gson model that maps a step's JSON polyline object to its points string.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName

data class ZDPolyline (
    @SerializedName("points")
    val points: String
)
