/*
 * Drives the agent filter bottom sheet. On the first initialize it reads the geo configuration and
 * a JSON list of selected agents from the bundle. If any agent lacks a current location, it shows
 * the loader and asks MapKeyRepository for locations. bindItems fills labels and keeps references
 * to the views that change later, so updateViewsForState and updateUntrackedWarning can toggle
 * those views and push them to the listHeader segment. currentState and missingLocationCount are
 * shared between these paths, so views bound after a state change still get the right visibility.
 * The button actions end the sheet with an "updateFilterResult" bundle that carries the agents as
 * JSON, and retry runs the location fetch again.
 */
package com.zoho.desk.marketplace.agentfilter

import android.content.Context
import android.os.Bundle

import app.desk.MapKeyRepository

import com.google.gson.Gson
import com.zoho.desk.marketplace.R
import com.zoho.desk.marketplace.extension.geolocalization.ZDGeoExtensionConfig
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail
import com.zoho.desk.marketplace.extension.geolocalization.ui.providers.agentfilter.ZDUpdateFilterBottomSheetState
import com.zoho.desk.platform.binder.core.ZPlatformBottomSheetDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnBottomSheetUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPSegmentType
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

import geo.agentfilter.AgentListDataBridge
import geo.agentfilter.OnAgentsLoadedAction
import geo.agentfilter.OnClearLocationsAction
import geo.agentfilter.OnLocationsConfirmedAction
import geo.agentfilter.OnNetworkErrorAction

import app.common.utils.applyUiState
import app.common.utils.getDrawable
import app.common.utils.getString

import res.ResourceUtils

/**
 * Bottom sheet bridge for the agent filter: holds the selected agents read from the bundle, tracks
 * how many lack a fetched location, and shows the buttons, the loader or the network error
 * according to ZDUpdateFilterBottomSheetState.
 */
class AgentFilterDataBridge(internal val context : Context):ZPlatformBottomSheetDataBridge {

    internal var uiHandler : ZPlatformOnBottomSheetUIHandler? = null
    private var navigationHandler : ZPlatformOnNavigationHandler? = null
    /**
     * Number of selected agents that had no entry in the last location fetch. It is reset and
     * recounted on each completed fetch, and stays 0 until one completes.
     */
    internal var missingLocationCount = 0
    internal var agentListAdapter : AgentListDataBridge? = null
    internal var geoConfig : ZDGeoExtensionConfig? = null

    internal var untrackedWarningLabel : ZPlatformViewData? = null
    internal var untrackedWarningIcon : ZPlatformViewData? = null
    private var networkErrorHolder : ZPlatformViewData? = null
    private var buttonsWrapper : ZPlatformViewData? = null
    internal var selectedAgentsText : ZPlatformViewData? = null
    internal var selectedAgentsEditList : ZPlatformViewData? = null
    internal var clearAllButtonHolder : ZPlatformViewData? = null
    private var filterUpdateLoaderHolder : ZPlatformViewData? = null
    /**
     * Filled once from the bundle's JSON on the first initialize and kept across later initialize
     * calls; fetchLocations updates the locations of these agents in place.
     */
    internal var selectedAgents : ArrayList<ZDGAgent> = arrayListOf()
    private val gson : Gson = Gson()
    /**
     * Starts as NETWORK_SUCCEED, so if initialize starts no fetch, the buttons show and the loader
     * and error views stay hidden.
     */
    private var currentState : ZDUpdateFilterBottomSheetState = ZDUpdateFilterBottomSheetState.NETWORK_SUCCEED
    private val locationFetcher = MapKeyRepository()

    /**
     * Records the state first, then hides all three holders and shows only the one that matches:
     * the loader for NETWORK_IN_PROGRESS, the buttons for NETWORK_SUCCEED and the error view for
     * NETWORK_ERROR. Holders that are not bound yet are skipped here, and bindItems later reads
     * currentState to set their visibility.
     */
    fun updateViewsForState(state: ZDUpdateFilterBottomSheetState) {
        currentState = state
        buttonsWrapper?.setHide(true)
        filterUpdateLoaderHolder?.setHide(true)
        networkErrorHolder?.setHide(true)
        when(state){
            ZDUpdateFilterBottomSheetState.NETWORK_IN_PROGRESS -> {
                filterUpdateLoaderHolder?.setHide(false)
            }
            ZDUpdateFilterBottomSheetState.NETWORK_SUCCEED -> {
                buttonsWrapper?.setHide(false)
            }
            ZDUpdateFilterBottomSheetState.NETWORK_ERROR -> {
                networkErrorHolder?.setHide(false)
            }
        }
        // Each holder must be pushed to the listHeader segment before its new visibility appears
        // on screen.
        buttonsWrapper?.let {
            uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader,it)
        }
        filterUpdateLoaderHolder?.let {
            uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader,it)
        }
        networkErrorHolder?.let {
            uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader,it)
        }
    }

    override fun initialize(param: Bundle?, onSuccess: () -> Unit, onFail: (ZPUIStateType) -> Unit, bottomSheetUIHandler : ZPlatformOnBottomSheetUIHandler, navigationHandler: ZPlatformOnNavigationHandler) {
        // A later initialize on the same instance skips the bundle, which would otherwise add the
        // same agents again. It only re-renders the segments, keeping the handlers from the first
        // call.
        if(selectedAgents.isNotEmpty()){
            bottomSheetUIHandler.renderSegmentUI(ZPSegmentType.container)
            bottomSheetUIHandler.renderSegmentUI(ZPSegmentType.listHeader)
            onSuccess()
            return
        }
        // The keys "configuration" and "selectedAgents" are read only here. With a null bundle the
        // config stays null and the list stays empty, so no fetch starts.
        geoConfig = param?.getParcelable("configuration")
        param?.getString("selectedAgents")?.let {
            selectedAgents.addAll(gson.fromJson(it , AgentListTypeToken().type))
        }
        this.navigationHandler = navigationHandler
        uiHandler = bottomSheetUIHandler
        // Locations are fetched only when some selected agent has none yet
        var canFetchLocation = false
        if(selectedAgents.isNotEmpty()){
            for (agent in selectedAgents) {
                if(agent.currentLocation == null){
                    canFetchLocation = true
                    break
                }
            }
            if(canFetchLocation){
                // The state is set before the segments render, so bindItems shows the loader and
                // hides the buttons and error view.
                updateViewsForState(ZDUpdateFilterBottomSheetState.NETWORK_IN_PROGRESS)
                fetchLocations(OnLocationsConfirmedAction(this),OnClearLocationsAction(this))
            }
        }
        bottomSheetUIHandler.renderSegmentUI(ZPSegmentType.container)
        bottomSheetUIHandler.renderSegmentUI(ZPSegmentType.listHeader)
        onSuccess()
    }

    /**
     * Fills the static labels by view key and keeps references to the views that later code
     * toggles or updates. Visibility here comes from currentState, missingLocationCount and the
     * selection size, so a rebind shows the latest values.
     */
    override fun bindItems(data: ZPlatformContentPatternData, items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        for (view in items){
            when(view.key){
                "applyButton" -> {
                    view.setData(getString(context, R.string.zd_marketplace_apply))
                }
                "clearAllButton" ->{
                    view.setData(getString(context, R.string.zd_marketplace_clearAll))
                }
                "addAgentButton" ->{
                    view.setData(getString(context, R.string.zd_marketplace_addAgent))
                }
                "zpNetworkErrorLabel" -> {
                    view.setData(context.getString(R.string.zd_marketplace_network_error))
                }
                "zpNetworkErrorImage" ->{
                    view.setImageData(null, getDrawable(context, R.drawable.zd_ic_no_network))
                }
                "filterUpdatingLoadingText" ->{
                    view.setData(context.getString(R.string.zd_marketplace_updating_agents_location))
                }
                "selectedAgentsEditList" ->{
                    selectedAgentsEditList = view
                    // A new AgentListDataBridge over selectedAgents, linked back through sheet, is
                    // made only when both ids exist. Otherwise the list gets whatever
                    // agentListAdapter already holds, which is null if none was made.
                    val orgId = geoConfig?.orgId
                    val installationId = geoConfig?.installationId
                    if(orgId != null && installationId != null){
                        val agentListDataBridge = AgentListDataBridge(selectedAgents,context,orgId,installationId)
                        agentListDataBridge.sheet = this
                        agentListAdapter = agentListDataBridge
                    }
                    view.setListDataBridge(agentListAdapter)
                }
                "selectedAgentsText" ->{
                    selectedAgentsText = view
                    view.setData(context.resources.getString(R.string.zd_marketplace_selectedAgents,selectedAgents.size))
                }
                "untrackedAgentWarningIcon" ->{
                    untrackedWarningIcon = view
                    view.setImageData(null, ResourceUtils.getDrawable(context, R.drawable.ic_geo_warning))
                    // Shown only when at least one agent had no location in the last fetch; unlike
                    // updateUntrackedWarning, this does not check currentState.
                    view.setHide(missingLocationCount == 0)
                }
                "unTrackedAgentsWarningLabel"->{
                    untrackedWarningLabel = view
                    view.setData(context.resources.getString(R.string.zd_marketplace_agentNotTracked,missingLocationCount))
                    view.setHide(missingLocationCount == 0)
                }
                "clearAllButtonHolder" ->{
                    clearAllButtonHolder = view
                    // Clear all is offered only while at least one agent is selected.
                    val selection = selectedAgents.size != 0
                    view.setHide(!selection)
                }
                "buttonsWrapper" ->{
                    buttonsWrapper = view
                    view.setHide(currentState != ZDUpdateFilterBottomSheetState.NETWORK_SUCCEED)
                }
                "networkErrorHolder" ->{
                    networkErrorHolder = view
                    val selection = currentState != ZDUpdateFilterBottomSheetState.NETWORK_ERROR
                    view.setHide(selection)
                }
                "filterUpdateLoaderHolder" ->{
                    filterUpdateLoaderHolder = view
                    val selection = currentState != ZDUpdateFilterBottomSheetState.NETWORK_IN_PROGRESS
                    view.setHide(selection)
                }
                "retryButton" -> {
                    view.setData(getString(context, R.string.zd_marketplace_retry))
                }
                "networkErrorText" -> {
                    view.setData(getString(context, R.string.zd_marketplace_network_error))
                }
            }
        }
        return items
    }

    /**
     * The three button actions all finish the sheet under the result key "updateFilterResult", and
     * the "action" string tells the caller which button was pressed.
     */
    override fun doPerform(actionKey: String, contentData: ZPlatformPatternData?) {
        when(actionKey){
            "applyButtonClick" ->{
                val data = Bundle()
                // The selected agents go back serialized by the same Gson instance that parsed
                // them in initialize.
                data.putString("filteredAgents",gson.toJson(selectedAgents))
                data.putString("action", "applyButtonClicked")
                navigationHandler?.setResultAndFinish("updateFilterResult",data)
            }
            "clearAllButtonClick" ->{
                val data = Bundle()
                // Clearing sends an empty JSON array rather than leaving out the key.
                data.putString("filteredAgents",gson.toJson(arrayListOf<ZDGAgent>()))
                data.putString("action", "clearAllButtonClicked")
                navigationHandler?.setResultAndFinish("updateFilterResult",data)
            }
            "addAgentButtonClick" ->{
                val data = Bundle()
                // This action uses the key "trackedAgents" instead of "filteredAgents".
                data.putString("trackedAgents",gson.toJson(selectedAgents))
                data.putString("action", "addAgentButtonClicked")
                navigationHandler?.setResultAndFinish("updateFilterResult",data)
            }
            "retryButtonClicked" ->{
                // Retry shows the loader again and runs the fetch with the loaded and
                // network-error actions instead of the ones initialize uses.
                updateViewsForState(ZDUpdateFilterBottomSheetState.NETWORK_IN_PROGRESS)
                fetchLocations(OnAgentsLoadedAction(this),OnNetworkErrorAction(this))
            }
        }
    }

    override fun getZPlatformListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPUIStateType) -> Unit,
        fromCache: Boolean
    ) {
    }

    override fun bindDataError(
        uiStateType: ZPUIStateType,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // Error states are rendered by the shared applyUiState helper.
        return applyUiState(context,uiStateType,items)
    }

    /**
     * Asks MapKeyRepository for the location of each selected agent by id. Without both orgId and
     * installationId it returns at once and neither callback runs, so the views keep the state the
     * caller set. onError is wrapped in ErrorCallback so that it fits the error parameter, which
     * takes an exception.
     */
    fun fetchLocations(
        onSuccess: () -> Unit,
        onError: () -> Unit
    ){
        val orgId = geoConfig?.orgId
        val installationId = geoConfig?.installationId
        if(orgId == null || installationId == null)
            return
        val agentIds = selectedAgents.map { it.id }
        // Agents without a returned location keep their previous one and are counted as untracked
        val completion : (HashMap<String, ZDLocationDetail>) -> Unit = { mapPertaining ->
            missingLocationCount = 0
            for (agentMapModel in selectedAgents){
                val locationDetail = mapPertaining[agentMapModel.id]
                if(locationDetail != null)
                    agentMapModel.currentLocation = locationDetail
                else
                    missingLocationCount++
            }
            onSuccess()
        }
        locationFetcher.loadStorageForAgents(agentIds,orgId,installationId,completion,ErrorCallback(onError))
    }


    /**
     * Shows the icon and label only when some agent is untracked and the state is NETWORK_SUCCEED.
     * For example, a count of 2 in NETWORK_SUCCEED shows both with the number 2, while any count
     * during NETWORK_ERROR hides them. The text is refreshed even when hidden, then each bound
     * view is pushed to the listHeader segment.
     */
    fun updateUntrackedWarning() {
        untrackedWarningIcon?.setHide(missingLocationCount == 0 || currentState != ZDUpdateFilterBottomSheetState.NETWORK_SUCCEED)
        untrackedWarningLabel?.setHide(missingLocationCount == 0 || currentState != ZDUpdateFilterBottomSheetState.NETWORK_SUCCEED)
        untrackedWarningLabel?.setData(context.getString(R.string.zd_marketplace_agentNotTracked,missingLocationCount))
        untrackedWarningIcon?.let {
            uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader,it)
        }
        untrackedWarningLabel?.let {
            uiHandler?.updateSegmentItemUI(ZPSegmentType.listHeader,it)
        }
    }
}
