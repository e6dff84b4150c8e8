/*
 * Geometry part of a lookup result, which Gson fills with the point coordinates, the location_type
 * string and the viewport.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models

import com.google.gson.annotations.SerializedName

data class ZDGeometry(
    @SerializedName("location")
    val location: ZDLocation,
    @SerializedName("location_type")
    val locationType: String,
    @SerializedName("viewport")
    val viewport: ZDViewport
)
