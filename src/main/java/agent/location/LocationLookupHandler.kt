package agent.location

import com.zoho.desk.marketplace.R
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail

/**
 * Handles the location details fetched for a single agent. If the map holds a location for the
 * agent, the agent is selected, added to the map, its route is updated and the camera is zoomed
 * to the route. If there is no location for the agent, or zooming yields nothing, the home page
 * shows that the assignee is not being tracked.
 */
class LocationLookupHandler(
    private val agentId: String,
    private val bridge: GeoMapDataBridge
): (HashMap<String, ZDLocationDetail>) -> Unit {

    override fun invoke(locationDetailsMap: HashMap<String, ZDLocationDetail>) {
        // The let block's value is whatever zoomToRouteLocations returns, so routeLocations is
        // null both when agentId has no entry and when zooming returns null.
        val routeLocations = locationDetailsMap[agentId]?.let { locationDetails ->
            val agent = ZDGAgent(agentId, currentLocation = locationDetails)
            bridge.selectedAgent = agent
            bridge.addAgents(listOf(agent), false)
            bridge.updateRoute()
            bridge.zoomToRouteLocations()
        }
        // In the second case the agent has already been selected, added and routed before the
        // not-tracked label is shown.
        if (routeLocations == null) {
            bridge.context.let { ctx ->
                bridge.homePageBinder?.updateLocationLabels(true, ctx.resources.getString(R.string.zd_marketplace_assignee_not_tracked))
            }
        }
    }
}
