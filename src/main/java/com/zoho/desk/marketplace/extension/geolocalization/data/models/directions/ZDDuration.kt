/*
 * Pairs a readable duration text with its integer value, both read from JSON by Gson.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.directions

import com.google.gson.annotations.SerializedName

data class ZDDuration(
    @SerializedName("text")
    val text: String,
    @SerializedName("value")
    val value: Int
)
