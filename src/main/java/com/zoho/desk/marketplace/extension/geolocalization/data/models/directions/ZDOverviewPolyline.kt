/*
 * Gson model that maps the JSON key points to the route's overview path string.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName

data class ZDOverviewPolyline (
    @SerializedName("points")
    val points: String
)
