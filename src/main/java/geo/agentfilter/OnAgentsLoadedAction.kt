package geo.agentfilter

import com.zoho.desk.marketplace.agentfilter.AgentFilterDataBridge
import com.zoho.desk.marketplace.extension.geolocalization.ui.providers.agentfilter.ZDUpdateFilterBottomSheetState

/**
 * Refreshes the agent list with the sheet's selected agents, updates the untracked
 * warning and switches the sheet UI to the successful state.
 */
internal class OnAgentsLoadedAction(private val sheet: AgentFilterDataBridge) : () -> Unit {
    override fun invoke() {
        // updateAgents sorts sheet.selectedAgents in place, so the sheet's own list is reordered
        // too.
        sheet.agentListAdapter?.updateAgents(sheet.selectedAgents)
        // The list is updated before the warning is refreshed, and both happen before the state
        // switch.
        sheet.updateUntrackedWarning()
        sheet.updateViewsForState(ZDUpdateFilterBottomSheetState.NETWORK_SUCCEED)
    }
}
