package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Same shape as ZDDistance: display text plus an Int value.
 */
data class ZDDuration(
    @JsonKey("text")
    val text: String,
    @JsonKey("value")
    val value: Int
)
