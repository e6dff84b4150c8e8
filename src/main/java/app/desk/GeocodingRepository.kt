/*
 * Turns an address into coordinates, and coordinates into an address, by wrapping the location
 * service's callback calls with awaitCallback and copying the outcome into a fresh ResponseData.
 * Both methods check connectivity first. When offline, they fail the callback directly with a
 * network-error exception instead of sending a request. On success only the first result is used,
 * and an error is passed through as the exception.
 */
package app.desk

import app.common.utils.awaitCallback
import app.registry.ServiceLocator
import app.response.ResponseData
import com.zoho.desk.core.ERRORS
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationAPIResult
import com.zoho.desk.marketplace.extension.geolocalization.data.models.address.ZDAddressAPIResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import network.NetworkUtils

class GeocodingRepository {
    suspend fun fetchCoordinates(formattedAddress: String, apiKey: String) = ResponseData<Pair<Double, Double>>().also {
        val response = awaitCallback<ZDLocationAPIResult> {
            if (NetworkUtils.isNetworkAvailable()) {
                ServiceLocator.locationRepository.remoteDataSource.service.getLocation(formattedAddress, apiKey).enqueue(it)
            } else {
                // The call argument is null because no request was made.
                it.onFailure(null, ZDBaseException(NetworkUtils.getNoNetworkMessage(), ERRORS.NETWORK_ERROR.index, NetworkUtils.getNoNetworkMessage(), null))
            }
        } as ResponseData<ZDLocationAPIResult>
        // When the call succeeds but returns no results, the returned ResponseData has neither a
        // response nor an exception set.
        if (response.response != null) {
            for (location in response.response!!.results) {
                it.response = Pair(location.geometry.location.lat, location.geometry.location.lng)
                return@also
            }
            return@also
        }
        response.exception?.let { exception -> it.exception = exception }
    }

    suspend fun fetchFormattedAddress(pair: Pair<Double, Double>, apiKey: String) = ResponseData<String>().also {
        val response = awaitCallback<ZDAddressAPIResult> {
            if (NetworkUtils.isNetworkAvailable()) {
                // The coordinates are sent as one "lat,lng" string, so (12.5, 77.6) becomes
                // "12.5,77.6".
                ServiceLocator.locationRepository.remoteDataSource.service.getAddress("${pair.first},${pair.second}", apiKey).enqueue(it)
            } else {
                it.onFailure(null, ZDBaseException(NetworkUtils.getNoNetworkMessage(), ERRORS.NETWORK_ERROR.index, NetworkUtils.getNoNetworkMessage(), null))
            }
        } as ResponseData<ZDAddressAPIResult>
        if (response.response != null) {
            val body = response.response!!.results
            if (body.isNotEmpty()) {
                it.response = body[0].formattedAddress
            }
            return@also
        }
        response.exception?.let { exception -> it.exception = exception }
    }
}
