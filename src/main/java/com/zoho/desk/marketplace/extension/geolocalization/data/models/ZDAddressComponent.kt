/*
 * Holds one address component of a location lookup result; Gson fills it from the snake_case JSON
 * keys.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models

import com.google.gson.annotations.SerializedName

data class ZDAddressComponent(
    @SerializedName("long_name")
    val longName: String,
    @SerializedName("short_name")
    val shortName: String,
    @SerializedName("types")
    val types: List<String>
)
