/*
 * Location snapshot whose latitude, longitude and last update time are kept as strings, not
 * numbers, and which Gson reads from the currentUser-prefixed JSON keys.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.models

import com.google.gson.annotations.SerializedName

data class ZDLocationDetail(@SerializedName("currentUserLatitude") val latitude: String,
                            @SerializedName("currentUserLongitude") val longitude: String,
                            @SerializedName("lastUpdatedTimeInMilliSeconds") val lastUpdatedTimeInMilliSeconds: String)
