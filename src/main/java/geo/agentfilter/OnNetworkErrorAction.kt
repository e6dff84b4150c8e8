package geo.agentfilter

import com.zoho.desk.marketplace.agentfilter.AgentFilterDataBridge
import com.zoho.desk.marketplace.extension.geolocalization.ui.providers.agentfilter.ZDUpdateFilterBottomSheetState as STATE

/**
 * Switches the sheet UI to the network error state.
 */
internal class OnNetworkErrorAction(private val sheet: AgentFilterDataBridge) : () -> Unit {
    override fun invoke() {
        // Only the view state changes; the agent list and the warning stay as they were.
        sheet.updateViewsForState(STATE.NETWORK_ERROR)
    }
}
