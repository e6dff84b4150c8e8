package geo.agentfilter

import android.content.Context
import android.os.Bundle
import app.common.utils.getAgentFullName
import app.desk.SharingStore
import app.platform.TrackingExtensionsStore
import com.zoho.desk.marketplace.R
import com.zoho.desk.marketplace.agentfilter.AgentFilterDataBridge
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.oAuthTokenCheck
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import res.ResourceUtils
import retrofit2.Call

internal class AgentListDataBridge(
    agents: ArrayList<ZDGAgent>,
    private val context: Context,
    private val orgId: String,
    installationId: String
) : ZPlatformListDataBridge {

    /**
     * allAgents and visibleAgents start as the same list instance, so a removal through allAgents
     * also shows in visibleAgents until updateAgents assigns another list.
     */
    val allAgents: ArrayList<ZDGAgent> = agents

    private var listUIHandler: ZPlatformOnListUIHandler? = null
    var sheet: AgentFilterDataBridge? = null

    /**
     * This replaces the list reference; it is not a copy of the caller's list.
     */
    private var visibleAgents: ArrayList<ZDGAgent> = agents

    /**
     * Replaces the displayed agent list with [agents].
     *
     * The list is sorted so that agents with a known location appear first.
     */
    fun updateAgents(agents: ArrayList<ZDGAgent>) {
        // Sorting fewer than two agents cannot change their order.
        if (agents.size > 1) {
            // This sorts the caller's list in place. False sorts before true, and sortBy keeps the
            // order within each group, so [A(no location), B(location), C(no location)] becomes
            // [B, A, C].
            agents.sortBy { it.currentLocation == null }
        }
        // The caller's list itself is kept, so later changes the caller makes to it show up here.
        visibleAgents = agents
        // Before initialize runs there is no handler, so only the list is replaced.
        listUIHandler?.refresh()
    }

    // Preference storage; a new one is created when the marketplace has none
    private var preferenceStore = ZDMarketPlace.getInstance().preferenceUtils ?: TrackingExtensionsStore(context)
    /**
     * Property initializers run in declaration order, so preferenceStore is set before this line
     * reads it.
     */
    private var installationIdProvider = SharingStore(preferenceStore)
    // Passed along with each agent photo URL
    private var signature = installationIdProvider.getSignature()

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        query: String?,
        forceRefresh: Boolean
    ) {
        // Each item's uniqueId is the agent id, which doPerform matches when removing an agent.
        onListSuccess(visibleAgents.map { ZPlatformContentPatternData(it.id, it) }.toCollection(ArrayList()))
    }

    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // Data that is not a ZDGAgent gives a null agent. The row then shows the fallback name and
        // placeholder photo, and the warning icon stays visible.
        val agent = data.data as? ZDGAgent
        for (element in items) when (element.key) {
            "agentName" -> {
                val name = agent?.getAgentFullName() ?: context.getString(R.string.zd_marketplace_noName)
                element.setData(name)
            }

            "agentPhoto" -> {
                val placeholderDrawable = ResourceUtils.getDrawable(context, R.drawable.zd_ic_avatar)
                val photoUrl = agent?.photoUrl ?: ""
                element.setImageData(null, placeholderDrawable, photoUrl, signature)
            }

            "agentNotTrackedWarning" -> {
                if (agent?.currentLocation != null) {
                    element.setHide(true)
                    // Skips setting the warning drawable for agents that have a location.
                    continue
                }
                val warningDrawable = ResourceUtils.getDrawable(context, R.drawable.ic_geo_warning)
                element.setImageData(null, warningDrawable)
            }

            // Displays a delete icon (X) button.
            "removeAgentIcon" -> {
                val deleteDrawable = ResourceUtils.getDrawable(context, R.drawable.ic_geo_delete)
                element.setImageData(null, deleteDrawable)
            }
        }

        return items
    }

    // Handles user interactions from the agent list items
    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        // All other action keys and pattern types are ignored.
        if (actionKey == "removeAgent" && data is ZPlatformContentPatternData) {
            val agentToRemove = data.data as? ZDGAgent
            // Matches on id, not on reference, and removes only the first match. If no id matches,
            // nothing is removed.
            allAgents.find { it.id == data.uniqueId }?.let { allAgents.remove(it) }
            // Keep the untracked-agents count in the editor bottom sheet in sync
            sheet?.let { updateBottomSheetAfterRemoval(it, agentToRemove) }
            // Remove the item from the list view
            listUIHandler?.removeData(data)
        }
    }

    /**
     * Syncs the editor bottom sheet UI after [removedAgent] has been taken out of the list.
     *
     * Updates the selected-agents count in the header, recounts the agents without a location
     * when the removed agent had none, and switches the header to its empty state when no
     * agents remain.
     */
    private fun updateBottomSheetAfterRemoval(sheetViewProvider: AgentFilterDataBridge, removedAgent: ZDGAgent?) {

        // Update the selected-agents header so the count matches the current list size
        val newCount = allAgents.size
        sheetViewProvider.selectedAgentsText?.let { element ->
            val updatedLabel = sheetViewProvider.context.resources
                .getString(R.string.zd_marketplace_selectedAgents, newCount)
            element.setData(updatedLabel)
            sheetViewProvider.uiHandler?.updateSegmentItemUI(
                ZPlatformUIProtoConstants.ZPSegmentType.listHeader,
                element
            )
        }

        // Update the untracked-agents warning only when the removed agent had no location,
        // because only then does the missing-location count change
        if (removedAgent?.currentLocation == null) {
            // A null removedAgent also leads here, because its location counts as null.
            val adapter = sheetViewProvider.agentListAdapter
            if (adapter != null) {
                // The count is rebuilt from the adapter's visibleAgents rather than decremented,
                // so it matches what that list currently holds.
                sheetViewProvider.missingLocationCount = adapter.visibleAgents.count { it.currentLocation == null }
                sheetViewProvider.updateUntrackedWarning()
            }
        }

        // When the last agent is removed, hide the edit list and the clear-all control and
        // show the warning icon with the no-agents message
        if (newCount == 0) {
            sheetViewProvider.selectedAgentsEditList?.let { helpTextElement ->
                helpTextElement.setHide(true)
                sheetViewProvider.uiHandler?.updateSegmentItemUI(
                    ZPlatformUIProtoConstants.ZPSegmentType.listHeader,
                    helpTextElement
                )
            }
            sheetViewProvider.untrackedWarningIcon?.let { warningIconElement ->
                warningIconElement.setHide(false)
                sheetViewProvider.uiHandler?.updateSegmentItemUI(
                    ZPlatformUIProtoConstants.ZPSegmentType.listHeader,
                    warningIconElement
                )
            }
            sheetViewProvider.untrackedWarningLabel?.let { warningLabelElement ->
                warningLabelElement.setData(sheetViewProvider.context.getString(R.string.zd_marketplace_no_agents_selected))
                warningLabelElement.setHide(false)
                sheetViewProvider.uiHandler?.updateSegmentItemUI(
                    ZPlatformUIProtoConstants.ZPSegmentType.listHeader,
                    warningLabelElement
                )
            }
            sheetViewProvider.clearAllButtonHolder?.let { clearBtnElement ->
                clearBtnElement.setHide(true)
                sheetViewProvider.uiHandler?.updateSegmentItemUI(
                    ZPlatformUIProtoConstants.ZPSegmentType.listHeader,
                    clearBtnElement
                )
            }
        }
    }

    override fun downloadImage(photoUrl: String, onCompletion: (Any?, Any?) -> Unit) {
        // A failed token check completes without an image; the image request is built once the OAuth token is available
        oAuthTokenCheck(object : ZDCallback<Any>() { override fun onSuccess(result: ZDResult<out Any>) {} override fun onFailure(call: Call<Any>?, exception: ZDBaseException) { onCompletion(null, null) } }) {
            token, oAuthParamsMap ->
            val headers = HashMap<String, Any>()
            headers.addHeaderParams(token, oAuthParamsMap, orgId)
            val okHeaders = LazyHeaders.Builder()
            // Header values are converted with toString because the builder stores strings.
            headers.forEach { (key, value) -> okHeaders.addHeader(key, value.toString()) }
            onCompletion(GlideUrl(photoUrl, okHeaders.build()), null)
        }
    }

    // Keeps the list handler, reports success and renders the list items
    override fun initialize(
        data: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        // The handler is stored before onSuccess, so a refresh from updateAgents after this point
        // reaches the list.
        this.listUIHandler = listUIHandler
        onSuccess()
        listUIHandler.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }
}
