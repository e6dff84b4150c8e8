package geo.agentfilter

import com.zoho.desk.marketplace.agentfilter.AgentFilterDataBridge
import com.zoho.desk.marketplace.extension.geolocalization.ui.providers.agentfilter.ZDUpdateFilterBottomSheetState

/**
 * Switches the sheet UI to the network error state.
 */
internal class OnNetworkErrorAction(private val sheet: AgentFilterDataBridge) : () -> Unit {
    override fun invoke() {
        // Only the view state changes; the agent list and the warning stay as they were.
        sheet.updateViewsForState(ZDUpdateFilterBottomSheetState.NETWORK_ERROR)
    }
}
