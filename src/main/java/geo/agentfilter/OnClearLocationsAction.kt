package geo.agentfilter

import com.zoho.desk.marketplace.agentfilter.AgentFilterDataBridge
import com.zoho.desk.marketplace.extension.geolocalization.ui.providers.agentfilter.ZDUpdateFilterBottomSheetState

/**
 * Switches the sheet to the network error state and resets the location data
 * of every currently selected agent.
 */
internal class OnClearLocationsAction(private val sheet: AgentFilterDataBridge) : () -> Unit {
    override fun invoke() {
        sheet.updateViewsForState(ZDUpdateFilterBottomSheetState.NETWORK_ERROR)
        val agents = sheet.selectedAgents
        // This changes the agent objects themselves, so every list that holds the same objects
        // sees the cleared locations.
        agents.forEach { it.currentLocation = null }
        // The same list instance is assigned back after being changed in place.
        sheet.selectedAgents = agents
    }
}
