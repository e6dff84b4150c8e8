/*
 * Gson model for one route in a directions response, mapping snake_case keys such as
 * overview_polyline and waypoint_order onto properties. Gson fills fields by reflection, so a
 * missing key can leave a non-null property null at runtime.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName

data class ZDRoute (
    @SerializedName("bounds")
    val bounds: ZDBounds,

    @SerializedName("copyrights")
    val copyrights: String,

    @SerializedName("legs")
    val legs: List<ZDLeg>,

    @SerializedName("overview_polyline")
    val overviewPolyline: ZDOverviewPolyline,

    @SerializedName("summary")
    val summary: String,

    @SerializedName("warnings")
    val warnings: List<Any?>,

    @SerializedName("waypoint_order")
    val waypointOrder: List<Int>
)
