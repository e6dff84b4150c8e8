package agent.location

import app.common.utils.getString2
import com.zoho.desk.marketplace.R
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail

/**
 * Called when refreshing the agents' locations succeeds.
 * Updates each agent's current location with the fresh data and clears
 * its address, then re-adds copies of the agents and shows a success message.
 */
class RefreshSuccessHandler(
    private val presenter: GeoMapDataBridge
): (HashMap<String, ZDLocationDetail>) -> Unit {
    override fun invoke(locationDetailMap: HashMap<String, ZDLocationDetail>) {
        // An agent with no entry in the map gets a null currentLocation.
        val agents = presenter.agentResults.mapNotNull { agent ->
            agent.currentLocation = locationDetailMap[agent.id]
            agent.address = null
            // Copies are taken after the updates, so they carry the new location and a null
            // address.
            agent.copy()
        }
        // The copies are built from agentResults before reset runs.
        presenter.reset()
        presenter.addAgents(agents, true)
        presenter.homePageBinder?.showMessage(getString2(
            presenter.context,
            R.string.zd_marketplace_refresh_success_toast_msg
        ))
    }
}
