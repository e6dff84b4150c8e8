/*
 * Holds one geocoding result read by Gson from JSON, with each property bound to the snake_case
 * key named in its @SerializedName annotation.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models

import com.google.gson.annotations.SerializedName

data class ZDResult(
    @SerializedName("address_components")
    val addressComponents: List<ZDAddressComponent>,
    @SerializedName("formatted_address")
    val formattedAddress: String,
    @SerializedName("geometry")
    val geometry: ZDGeometry,
    @SerializedName("place_id")
    val placeId: String,
    @SerializedName("types")
    val types: List<String>
)
