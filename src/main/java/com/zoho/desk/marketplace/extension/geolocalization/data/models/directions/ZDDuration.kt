package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import json.JsonKey

/**
 * Same shape as ZDDistance: display text plus an Int value.
 */
data class ZDDuration(
    @JsonKey("text")
    val text: String,
    @JsonKey("value")
    val value: Int
)
