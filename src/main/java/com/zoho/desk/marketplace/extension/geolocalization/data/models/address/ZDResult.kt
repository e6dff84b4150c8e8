/*
 * Holds one address lookup entry that Gson builds from JSON, with each snake_case key such as
 * formatted_address or place_id mapped to a camelCase property through its SerializedName
 * annotation.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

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
    @SerializedName("plus_code")
    val plusCode: ZDPlusCode,
    @SerializedName("types")
    val types: List<String>
)
