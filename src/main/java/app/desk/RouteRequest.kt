package app.desk

import app.registry.ServiceLocator
import com.zoho.desk.core.ERRORS
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.exceptions.ZDBaseException
import network.NetworkUtils

/**
 * Origin and destination are sent as "first,second" strings, so each pair must hold latitude then
 * longitude.
 */
class RouteRequest(private val origin: Pair<Double, Double>, private val destination: Pair<Double, Double>, private val key: String) : (ZDCallback) -> Unit {
    override fun invoke(callback: ZDCallback) {
        if (NetworkUtils.isNetworkAvailable()) {
            ServiceLocator.locationRepository.remoteDataSource.service.getRoute("${origin.first},${origin.second}", "${destination.first},${destination.second}", key)
                .enqueue(callback)
        } else {
            // Offline, no request is made and the failure reaches the callback before invoke
            // returns.
            callback.onFailure(null, ZDBaseException(NetworkUtils.networkErrorMessage(), ERRORS.NETWORK_ERROR.b(), NetworkUtils.networkErrorMessage(), null))
        }
    }
}
