package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Holds a readable text form alongside a numeric Int value.
 */
data class ZDDistance(
    @JsonKey("text")
    val text: String,
    @JsonKey("value")
    val value: Int
)
