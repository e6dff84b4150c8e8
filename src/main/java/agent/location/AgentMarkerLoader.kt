/*
 * Looks up a readable address for one agent's coordinates through the presenter's route repository
 * and stores it on the agent. It then asks the map UI handler to show that agent's info window,
 * keyed by the agent id. The lookup's exceptions end the call before the window step, and the
 * window step's exceptions are swallowed.
 */
package agent.location

import app.common.utils.getString2
import com.google.android.gms.maps.model.LatLng
import com.zoho.desk.marketplace.R
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * Resolves the agent's address from its location and then shows the agent's info window
 * on the map. Any exception along the way ends the work silently.
 */
class AgentMarkerLoader(
    private val presenter: GeoMapDataBridge,
    private val countryCode: String,
    private val language: String,
    private val detail: ZDLocationDetail,
    private val agent: ZDGAgent
): suspend () -> Unit {
    override suspend fun invoke() {
        try {
            // Both coordinates are converted to Double for the LatLng; onError and block both
            // write the same "address not available" text.
            presenter.routeRepository.resolveLocationName(
                countryCode,
                language,
                LatLng(detail.latitude.toDouble(), detail.longitude.toDouble())
            ).onSuccess(
                function = { address -> agent.address = address },
                onError = {
                    agent.address = getString2(presenter.context, R.string.zd_marketplace_addressNotAvailable)
                },
                block = {
                    agent.address = getString2(presenter.context, R.string.zd_marketplace_addressNotAvailable)
                }
            )
        } catch (e: Exception) {
            // Returning here skips the info window entirely.
            return
        }

        try {
            // Nothing is shown when mapUIHandler is null; the agent itself is the window's data,
            // under the pattern key "agentMarkerInfoWindow".
            presenter.mapUIHandler?.showInfoWindow(agent.id, ZPlatformContentPatternData(
                agent.id,
                agent,
                "agentMarkerInfoWindow"
            ))
        } catch (e: Exception) { }
    }
}
