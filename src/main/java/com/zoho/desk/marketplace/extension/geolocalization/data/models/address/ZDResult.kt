package com.zoho.desk.marketplace.extension.geolocalization.data.models.address

import com.google.gson.annotations.SerializedName as JsonKey

data class ZDResult(
    @JsonKey("address_components")
    val addressComponents: List<ZDAddressComponent>,
    @JsonKey("formatted_address")
    val formattedAddress: String,
    @JsonKey("geometry")
    val geometry: ZDGeometry,
    @JsonKey("place_id")
    val placeId: String,
    @JsonKey("plus_code")
    val plusCode: ZDPlusCode,
    @JsonKey("types")
    val types: List<String>
)
