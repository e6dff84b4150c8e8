/*
 * Declares Retrofit calls against public geocoding and directions endpoints, resolved under the
 * base URL of whichever Retrofit instance builds it. Every call sends the API key as a query
 * parameter and returns an unexecuted Call.
 */
package com.zoho.desk.marketplace.extension.geolocalization.data.remote

import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationAPIResult
import com.zoho.desk.marketplace.extension.geolocalization.data.models.address.ZDAddressAPIResult
import com.zoho.desk.marketplace.extension.geolocalization.data.models.directions.ZDDirectionsResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

internal interface ZDGoogleNetworkInterface {

    /**
     * Reverse geocoding: latlng is one string in the form "lat,lng", and the response is parsed
     * into address results.
     */
    @GET("api/geocode/json")
    fun getAddress(@Query("latlng") latlng: String, @Query("key") apiKey: String): Call<ZDAddressAPIResult>

    @GET("api/geocode/json")
    fun getLocation(@Query("address") address: String, @Query("key") apiKey: String): Call<ZDLocationAPIResult>

    @GET("api/directions/json")
    fun getRoute(@Query("origin") origin: String, @Query("destination") destination: String, @Query("key") apiKey: String): Call<ZDDirectionsResult>
}
