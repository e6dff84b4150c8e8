/*
 * Gives a result's point location, its location_type string and two corner rectangles, bounds and
 * viewport, both typed as ZDBounds.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import com.google.gson.annotations.SerializedName

data class ZDGeometry(
    @SerializedName("bounds")
    val bounds: ZDBounds,
    @SerializedName("location")
    val location: ZDLocation,
    @SerializedName("location_type")
    val locationType: String,
    @SerializedName("viewport")
    val viewport: ZDBounds
)
