/*
 * Top level of a location lookup response, which Gson fills with the results list and the status
 * string.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models

import com.google.gson.annotations.SerializedName

data class ZDLocationAPIResult(
    @SerializedName("results")
    val results: List<ZDResult>,
    @SerializedName("status")
    val status: String
)
