/*
 * Packages a directions request as a function that takes the callback, so whoever supplies that
 * callback can start the route lookup.
 */
package app.desk

import app.registry.ServiceLocator
import com.zoho.desk.core.ERRORS
import com.zoho.desk.marketplace.extension.geolocalization.data.models.directions.ZDDirectionsResult
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.exceptions.ZDBaseException
import network.NetworkUtils

class RouteRequest(private val origin: Pair<Double, Double>, private val destination: Pair<Double, Double>, private val key: String) : (ZDCallback<ZDDirectionsResult>) -> Unit {
    override fun invoke(callback: ZDCallback<ZDDirectionsResult>) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Origin and destination go out as "lat,lng" strings; when offline, the callback fails
            // at once with a network error and a null call.
            ServiceLocator.locationRepository.remoteDataSource.service.getRoute("${origin.first},${origin.second}", "${destination.first},${destination.second}", key)
                .enqueue(callback)
        } else {
            callback.onFailure(null, ZDBaseException(NetworkUtils.getNoNetworkMessage(), ERRORS.NETWORK_ERROR.index, NetworkUtils.getNoNetworkMessage(), null))
        }
    }
}
