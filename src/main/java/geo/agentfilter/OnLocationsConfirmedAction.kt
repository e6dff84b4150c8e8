package geo.agentfilter

import com.zoho.desk.marketplace.agentfilter.AgentFilterDataBridge
import com.zoho.desk.marketplace.extension.geolocalization.ui.providers.agentfilter.ZDUpdateFilterBottomSheetState

/**
 * Switches the sheet to the successful state and, when the extension config has both an
 * org id and an installation id, updates the agent list with the selected agents.
 * Afterwards the untracked warning is refreshed.
 */
internal class OnLocationsConfirmedAction(private val sheet: AgentFilterDataBridge) : () -> Unit {
    override fun invoke() {
        // The state switches before the list update, whether or not the ids are present.
        sheet.updateViewsForState(ZDUpdateFilterBottomSheetState.NETWORK_SUCCEED)
        val orgId = sheet.geoConfig?.orgId
        val installationId = sheet.geoConfig?.installationId
        // If either id is missing, the agent list is left as it was, but the warning is still
        // refreshed.
        if (orgId != null && installationId != null) {
            sheet.agentListAdapter?.updateAgents(sheet.selectedAgents)
        }
        sheet.updateUntrackedWarning()
    }
}
