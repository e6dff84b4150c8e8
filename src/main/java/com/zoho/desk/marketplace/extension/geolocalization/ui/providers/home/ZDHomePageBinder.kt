/*
 * Binds the geolocation map segment to the platform's detail screen. It reports header state,
 * fills view items by key, handles button actions and routes navigation results. initialize must
 * run first, because it stores the handlers, reads the placement key and configuration, and
 * creates the GeoMapDataBridge presenter that later calls use. getZPlatformHeaderData loads the
 * sharing status once, then asks for the contact location or for location permission, depending on
 * placement. doPerform and onResultData set currentNavigation so that passData can build the
 * matching bundle. View items kept from bindItems are changed in place by later results.
 */
package com.zoho.desk.marketplace.extension.geolocalization.ui.providers.home

import android.Manifest
import android.content.Context
import android.location.Location
import android.os.Bundle
import agent.location.GeoMapDataBridge
import agent.location.RefreshFailureHandler
import agent.location.RefreshSuccessHandler
import app.common.utils.applyUiState
import app.common.utils.getDrawable
import app.common.utils.getString2
import app.common.utils.replaceAll
import app.directions.SharingStatusLoader
import app.desk.MapKeyRepository
import app.desk.ProfileRoleChecker
import app.desk.SharingStore
import app.directions.SharingLabelProvider
import app.platform.TrackingExtensionsStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.desk.marketplace.R
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.desk.marketplace.extension.geolocalization.ZDGeoExtensionConfig
import com.zoho.desk.marketplace.extension.geolocalization.ZDMarketPlace
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail
import com.zoho.desk.marketplace.extension.geolocalization.location.ZDLocationService
import com.zoho.desk.platform.binder.core.ZPlatformDetailDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPermissionResult
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.provider.agents.ZDAgentDetail
import kotlinx.coroutines.launch

/**
 * Keeps mutable UI state across platform callbacks. The context is used for strings, drawables,
 * preferences and location lookups.
 */
class ZDHomePageBinder(private var context: Context) : ZPlatformDetailDataBridge {

    /**
     * Serializes selectedAgents into outgoing bundles and parses the agent lists that come back,
     * so the ZDGAgent JSON shape must match on both sides.
     */
    private val gson=Gson()

    /**
     * Both handlers are set in initialize. Until then every call made through them is skipped by
     * the safe calls.
     */
    private var navigationHandler: ZPlatformOnNavigationHandler? = null
    private var detailUIHandler: ZPlatformOnDetailUIHandler? = null

    /**
     * Created once in initialize and reused if initialize runs again. It holds a back reference to
     * this binder through homePageBinder.
     */
    private var presenter: GeoMapDataBridge? = null

    /**
     * Captured in bindItems so that refresh and tracking results can change them and push them
     * with updateSegmentItemUI. Each stays null until its key has been bound.
     */
    private var locationShareTimeView: ZPlatformViewData? = null
    private var locationShareTimeLabelView: ZPlatformViewData? = null

    private var noContactAddressHolderView: ZPlatformViewData? = null
    private var noContactAddressErrorView: ZPlatformViewData? = null

    /**
     * Becomes true only when a non-blank location id is loaded. bindItems shows the map stack
     * holder and hides the map key error holder from this same flag, so when both are bound
     * exactly one is visible.
     */
    internal var hasLocationData=false

    /**
     * Non-null once the sharing status load has returned a location id. Later header requests then
     * take the fast path instead of loading again.
     */
    private var currentLocationId:String?=null
    /**
     * Placement key from the initialization bundle. It is compared with the ticket detail sub tab
     * and top band keys to choose between contact-route and agent-map behaviour.
     */
    private var locationKey:String?=null
    private var currentUserDetail: ZDAgentDetail?=null
    private var config: ZDGeoExtensionConfig?=null

    /**
     * Records which navigation was started last. passData uses it to pick the bundle to build, and
     * onResultData uses it to route tracking results.
     */
    enum class CurrentNavigation {
        EDIT_AGENTS,
        TO_FILTER_UPDATE_BOTTOM_SHEET,
        TO_FILTER_BOTTOM_SHEET,
        TO_LOCATION_SHARING_BOTTOM_SHEET
    }

    private var currentNavigation:CurrentNavigation? = null

    /**
     * Agents parsed from filter results. They are sent on as "agents" or "selectedAgents" in
     * outgoing bundles.
     */
    private val selectedAgents = ArrayList<ZDGAgent>()

    /**
     * Taken from the first element of the sharing status pair. It gates the filter button and the
     * refresh behaviour on the top band.
     */
    private var agentsFetched = false

    private val apiClient = MapKeyRepository()
    private val locationCache = ProfileRoleChecker()
    /**
     * Uses the marketplace's shared preference store when one exists, and otherwise builds a new
     * one on the context.
     */
    private val preferenceUtils: TrackingExtensionsStore =
        ZDMarketPlace.getInstance().preferenceUtils ?: TrackingExtensionsStore(context)
    private val locationSharingStore = SharingStore(preferenceUtils)
    /**
     * Supplies the sharing time label text through getSharingLabel and drives the sharing status
     * load.
     */
    private var locationRepository: SharingLabelProvider = SharingLabelProvider(
        apiClient,
        locationCache,
        locationSharingStore
    )
    /**
     * Last device location, written by onLocationUpdate. It stays null until a location fix
     * succeeds.
     */
    internal var locationDetail: ZDLocationDetail? = null
    /**
     * Either coarse or fine permission being granted is enough: the map then shows the user's
     * location and one current fix is requested. If neither is granted, or neither appears in the
     * list, nothing happens.
     */
    override fun onCheckPermissionsResult(permissionsResult: List<ZPlatformPermissionResult>) {

        val coarseLocationGranted=permissionsResult.firstOrNull { it.permission== Manifest.permission.ACCESS_COARSE_LOCATION }
        val fineLocationGranted=permissionsResult.firstOrNull { it.permission== Manifest.permission.ACCESS_FINE_LOCATION }

        if (coarseLocationGranted?.permissionGranted==true || fineLocationGranted?.permissionGranted==true) {
            presenter?.mapUIHandler?.enableLocation()
            // The lookup is asynchronous and only a success listener is attached, so a failed
            // lookup leaves locationDetail unchanged.
            ZDLocationService(context).getCurrentLocation().addOnSuccessListener {
                ZDHomePageBinder.onLocationUpdate(this, it)
            }
        }
    }

    /**
     * Takes one of two paths. When currentLocationId is already known, it succeeds at once and
     * rebuilds the presenter's agent and contact lists from cached results. Otherwise it loads the
     * sharing status in the view model scope.
     */
    override fun getZPlatformHeaderData(
        onHeaderSuccess: (ZPlatformContentPatternData) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
    ) {
        currentLocationId?.let {
            ZDMarketPlace.getInstance().mapCallback[config?.installationId]?.showLoader(false)
            onHeaderSuccess.invoke(ZPlatformContentPatternData("1"))
            // The agent list is cleared first, so it stays empty when there are no cached results.
            // The contact list keeps at most the selected contact.
            presenter?.agentList?.apply {
                clear()
                val agentsList = presenter?.agentResults
                if (agentsList?.isNotEmpty() == true) {
                    replaceAll(agentsList)
                }
            }
            presenter?.contactList?.clear()
            presenter?.selectedContact?.let { presenter?.contactList?.add(it) }

            return
        } ?: run {
            val installationId = config?.installationId
            val orgId = config?.orgId
            // If the installation id or org id is missing, nothing is launched: neither callback
            // runs and the loader is left as it was.
            if (installationId != null && orgId != null) detailUIHandler?.viewModelScope?.launch {
                // The pair's first value is whether agents were fetched, and null there means the
                // load failed. The second value is the location id.
                val pair = SharingStatusLoader(locationRepository, orgId, installationId).load(this)
                if (pair.first != null) {
                    agentsFetched = pair.first ?: false
                    val locationId = pair.second
                    // Starts true so that a null location id still fails the header. Example: the
                    // pair (true, null) sets agentsFetched to true but reports networkError.
                    var forceFail = true
                    if (locationId != null) {
                        currentLocationId = locationId
                        // A blank id is still stored in currentLocationId but leaves
                        // hasLocationData false, so the map key error page stays visible.
                        if (locationId.isNotBlank()) hasLocationData = true

                        // Success is reported before the placement-specific step, so a later
                        // forceFail reports networkError after success was already given.
                        onHeaderSuccess(ZPlatformContentPatternData("1"))
                        // The header fails when the follow-up step has no handler to run on
                        if (locationKey==ZDExtensionLocation.DESK_TICKET_DETAIL_SUB_TAB.key) {
                            presenter?.loadContactLocation()?.let {
                                forceFail=false
                            } ?: run {
                                forceFail = true
                            }
                        } else if (locationKey==ZDExtensionLocation.DESK_TOP_BAND.key){
                            checkLocationPermissions()?.let {
                                forceFail=false
                            } ?: run {
                                forceFail = true
                            }
                        }else{
                            // Other placements have no follow-up step, so the header stands as
                            // successful.
                            forceFail=false
                        }

                    }
                    if (forceFail) {
                        onFail.invoke(ZPlatformUIProtoConstants.ZPUIStateType.networkError)
                    }
                } else {
                    onFail.invoke(ZPlatformUIProtoConstants.ZPUIStateType.networkError)
                }
                // Runs inside the coroutine after either outcome, so the loader is hidden only
                // once the load has finished.
                ZDMarketPlace.getInstance().mapCallback[config?.installationId]?.showLoader(false)
            }
        }
    }


    /**
     * Must come before the other callbacks. It stores both handlers, reads "location" and
     * "configuration" from the bundle, and passes a fresh bundle holding those two values to the
     * presenter.
     */
    override fun initialize(
        data: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        detailUIHandler: ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        this.navigationHandler=navigationHandler
        this.detailUIHandler=detailUIHandler
        locationKey = data?.getString("location")
        config=data?.getParcelable<ZDGeoExtensionConfig>("configuration")

        currentUserDetail = config?.currentUserDetail
        val pData = Bundle()
        pData.putString("location", locationKey)
        pData.putParcelable("configuration", config)
        // Keeps the presenter and its scope from the first initialize call, while the config, key
        // and handlers above are replaced on every call.
        if (presenter == null) {
            presenter = GeoMapDataBridge(detailUIHandler.viewModelScope, context, pData).also { it.homePageBinder = this }
        }

        detailUIHandler.renderSegmentUI(
            ZPlatformUIProtoConstants.ZPSegmentType.container
        )
        onSuccess()
        // Subscribing under the installation id lets onResultData refresh the map when a result
        // returns under that key. Without an installation id no subscription is made.
        config?.installationId?.let {
            navigationHandler.subscribeForResult(it)
        }
    }

    fun showMessage(message: String) = detailUIHandler?.showToast(message)

    /**
     * Returns null when no UI handler is set, and getZPlatformHeaderData treats that as a failure.
     * The grant outcome arrives later in onCheckPermissionsResult.
     */
    fun checkLocationPermissions() = detailUIHandler?.checkPermissions(
        arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
        )
    )

    override fun bindDataError(
        uiStateType: ZPlatformUIProtoConstants.ZPUIStateType,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        return applyUiState(context, uiStateType, items)
    }

    /**
     * Builds the bundle for the navigation recorded last. With nothing recorded it falls back to
     * the interface default. currentNavigation is not cleared here, so the same bundle is built
     * until another navigation is chosen.
     */
    override fun passData(): Bundle? {
        currentNavigation?.let {
            return when(it) {
                CurrentNavigation.EDIT_AGENTS -> {
                    val bundle = Bundle()
                    bundle.putParcelable("configuration", config)
                    bundle.putString("agents", gson.toJson(selectedAgents))
                    bundle
                }
                CurrentNavigation.TO_LOCATION_SHARING_BOTTOM_SHEET->{
                    val bundle = Bundle()
                    bundle.putString("orgId", config?.orgId)
                    bundle.putString("installationId", config?.installationId)
                    // This key is upper case, unlike the others, and the receiving screen must
                    // read it with the same spelling.
                    bundle.putString("USER_ID", config?.currentUserDetail?.id)
                    bundle
                }
                CurrentNavigation.TO_FILTER_BOTTOM_SHEET->{
                    Bundle().apply {
                        putParcelable("configuration", config)
                    }
                }
                CurrentNavigation.TO_FILTER_UPDATE_BOTTOM_SHEET->{
                    Bundle().apply {
                        putParcelable("configuration", config)
                        putString("selectedAgents", gson.toJson(selectedAgents))
                    }
                }
            }
        }
        return super.passData()
    }
    override fun doPerform(
        actionKey: String, data: ZPlatformPatternData?
    ) {
        when(actionKey){
            "refreshButtonClicked" -> {

                // Hide the sharing time once location sharing has stopped
                (locationShareTimeView?.let { view ->

                    if (config?.installationId?.let { !locationSharingStore.getSharingStatus(it).first }==true && !view.isHide){
                        // Hides the view only when sharing is off and the view is still visible,
                        // so the segment update below runs only for a real change.
                        view.isHide=true
                        view
                    }else {

                        null
                    }
                })?.also {
                    detailUIHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.container, it)
                }

                // On the top band the plotted agents are refreshed. On any other placement the
                // contact location is reloaded instead.
                if (locationKey == ZDExtensionLocation.DESK_TOP_BAND.key) presenter?.also {
                    it.homePageBinder?.apply {

                        // Refresh proceeds when there are results or agents were fetched, and does
                        // nothing when neither holds. With no results but agentsFetched true, the
                        // user gets a toast saying there are no agents to refresh.
                        if (it.agentResults.isNotEmpty() || agentsFetched) {

                            if (it.agentResults.isEmpty() && agentsFetched) {
                                showMessage(getString2(it.context, R.string.zd_marketplace_no_agents_to_refresh))
                                return
                            }

                            val orgId = it.geoConfig?.orgId
                            val installationId = it.geoConfig?.installationId
                            // Uses the presenter's config rather than this binder's and sends
                            // every current agent id. Both handlers receive the presenter so they
                            // can update the map.
                            if (orgId != null && installationId != null) {
                                it.mapKeyRepository.loadStorageForAgents(
                                    it.agentResults.map { agent -> agent.id }, orgId,
                                    installationId,
                                    RefreshSuccessHandler(it), RefreshFailureHandler(it)
                                )
                            }
                        }
                    }
                } else presenter?.loadContactLocation()
            }
            "filterAgentsButtonClicked" -> {
                // Only an explicit false uses the built-in sheets. A true value, or a null config,
                // hands the action to the host callback with the current agent results.
                if (config?.useCustomFilterAgentsUI==false){
                    presenter?.apply {
                        // With no agents plotted yet, the selection sheet opens first. Its
                        // "filterAction" result then leads to the update sheet.
                        if (agentResults.size==0){
                            currentNavigation= CurrentNavigation.TO_FILTER_BOTTOM_SHEET
                            navigationHandler?.startNavigation(
                                ZPlatformNavigationData().setRequestKey("filterAction").build()
                            )
                            return
                        }
                    }

                    currentNavigation= CurrentNavigation.TO_FILTER_UPDATE_BOTTOM_SHEET
                    navigationHandler?.startNavigation(
                        ZPlatformNavigationData().setNavigationKey("updateFilterBottomSheet")
                            .setRequestKey("updateFilterResult").build()
                    )
                }else{
                    ZDMarketPlace.getInstance().mapCallback[config?.installationId]?.onAction(
                        ZDMarketPlace.ACTIONS.FILTER_AGENTS_BUTTON_CLICK, presenter?.agentResults
                    )
                    // Subscribing to "plotAgents" lets onResultData plot the filtered agents that
                    // return under that key.
                    navigationHandler?.subscribeForResult("plotAgents")
                }
            }
            "shareLocationButtonClicked" -> {
                // Same rule as filtering: only an explicit false opens the built-in sharing sheet,
                // and otherwise the host callback handles the action and results arrive under
                // "trackingResult".
                if (config?.useCustomLocationSharingUI==false){
                    currentNavigation= CurrentNavigation.TO_LOCATION_SHARING_BOTTOM_SHEET
                    navigationHandler?.startNavigation(
                        ZPlatformNavigationData().setRequestKey("trackAction").build()
                    )
                }else{
                    ZDMarketPlace.getInstance().mapCallback[config?.installationId]?.onAction(
                        ZDMarketPlace.ACTIONS.SHARE_LOCATION_BUTTON_CLICK, null
                    )
                    navigationHandler?.subscribeForResult("trackingResult")
                }
            }
        }
    }
    /**
     * Configures each item by its key. Branches that yield a drawable id get that image at the
     * end. The rest yield null and only change visibility or data, and several of those items are
     * also stored for later updates.
     */
    override fun bindItems(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        items.forEach { item ->
            val drawable=when(item.key){
                "shareLiveLocationButton"->{
                    R.drawable.ic_geo_share_location
                }
                "locationShareTimeHolder" -> {
                    config?.installationId?.let {
                        val response = locationSharingStore.getSharingStatus(it)
                        val isLocationTracking = response.first
                        // This branch only ever unhides the holder. When sharing is off, the
                        // holder keeps the hidden state it already had.
                        if (isLocationTracking){
                            item.isHide=false
                        }
                    }
                    locationShareTimeView=item
                    null
                }
                "noContactAddressHolder" -> {
                    noContactAddressHolderView = item
                    null
                }
                "locationShareTimeLabel" -> {

                    config?.installationId?.let {
                        item.setData(locationRepository.getSharingLabel(it, context))
                    }
                    locationShareTimeLabelView=item
                    null
                }
                "noContactAddressErrorLabel" -> {
                    item.setData(
                        context.resources.getString(
                            R.string.zd_marketplace_contact_has_no_address
                        )
                    )
                    noContactAddressErrorView=item
                    null
                }
                "map" -> {
                    item.setMapDataBridge(presenter)
                    null
                }
                "filterAgentsButtonHolder" -> {
                    // The filter button shows only when filtering is enabled (or there is no
                    // config), a user detail exists, agents were fetched and the placement is not
                    // the ticket sub tab. Example: agentsFetched false hides it even with
                    // filtering enabled.
                    if (!((config==null ||config?.enableFilteringOption==true) && currentUserDetail!=null && agentsFetched && locationKey!=ZDExtensionLocation.DESK_TICKET_DETAIL_SUB_TAB.key)){
                        item.isHide=true
                    }
                    null
                }
                "shareLiveLocationButtonHolder" -> {
                    // The share button shows when sharing is enabled (or there is no config) and
                    // the placement is not the ticket sub tab.
                    if (!((config==null || config?.enableLocationSharingOption==true) && locationKey!=ZDExtensionLocation.DESK_TICKET_DETAIL_SUB_TAB.key)){
                        item.isHide=true
                    }
                    null
                }
                "filterAgentsButton" -> {
                    R.drawable.ic_geo_filter
                }
                "mapStackHolder" -> {
                    item.isHide=!hasLocationData
                    null
                }
                "refreshButton"->{
                    R.drawable.ic_geo_refresh_new
                }
                "mapKeyErrorPageHolder"->{
                    item.isHide= hasLocationData
                    null
                }
                "mapKeyErrorLabel"->{
                    item.setData(getString2(context, R.string.zd_marketplace_map_key_error))
                    null
                }
                "mapKeyErrorIcon"->{
                    R.drawable.ic_geo_map_key_error
                }
                else->null
            }
            drawable?.let { item.setImageData(drawable = getDrawable(context, it)) }
        }
        return items
    }
    /**
     * A tracking result is handled whenever the last navigation was the sharing sheet, whatever
     * the request key, and key routing follows. A key equal to the installation id only refreshes
     * the map.
     */
    override fun onResultData(requestKey: String, data: Bundle?) {
        if (currentNavigation == CurrentNavigation.TO_LOCATION_SHARING_BOTTOM_SHEET ) handleLocationTrackingResult(
            data
        )
        if (requestKey==config?.installationId){
            presenter?.refreshMapView()
            return
        }
        when(requestKey){
            "trackingResult" -> {
                handleLocationTrackingResult(data)
            }
            "plotAgents" ->{
                // The map is reset first, so an empty list leaves no agents shown. A non-empty
                // list is added and the map zooms to it.
                data?.getString("filteredAgents")?.also { agentsJson ->
                    presenter?.apply {
                        val agents: ArrayList<ZDGAgent> = gson.fromJson(
                            agentsJson, object : TypeToken<ArrayList<ZDGAgent>>() {}.type
                        )

                        reset()
                        if (agents.isNotEmpty()) addAgents(
                            agents, toZoom = true
                        )
                    }
                }
            }
            "filterAction" ->{
                // Stores the selection, then opens the update sheet and passes the data on. The
                // return ends handling for this result.
                data?.getString("selectedAgents")?.also {
                    selectedAgents.replaceAll(gson.fromJson<ArrayList<ZDGAgent>>(it, object :
                        TypeToken<ArrayList<ZDGAgent>>() {}.type))
                    currentNavigation= CurrentNavigation.TO_FILTER_UPDATE_BOTTOM_SHEET
                    navigationHandler?.startNavigation(
                        ZPlatformNavigationData().passOn().setRequestKey("updateFilterResult").setNavigationKey("updateFilterBottomSheet").build()
                    )
                    return
                }

            }
            "updateFilterResult" -> {
                // Same plotting rule as "plotAgents": the map is reset, then any agents in the
                // list are added with zoom.
                data?.getString("filteredAgents")?.also { agentsJson ->
                    presenter?.apply {
                        val agents: ArrayList<ZDGAgent> = gson.fromJson(
                            agentsJson, object : TypeToken<ArrayList<ZDGAgent>>() {}.type
                        )
                        reset()
                        if (agents.isNotEmpty()) addAgents(
                            agents, toZoom = true
                        )
                    }

                }
                // Runs independently of the filteredAgents branch above. Tracked agents lead to
                // the edit screen, and passData then sends them as "agents".
                data?.getString("trackedAgents")?.also {
                    selectedAgents.replaceAll(gson.fromJson<ArrayList<ZDGAgent>>(it, object :
                        TypeToken<ArrayList<ZDGAgent>>() {}.type))
                    currentNavigation= CurrentNavigation.EDIT_AGENTS
                    navigationHandler?.startNavigation(
                        ZPlatformNavigationData().passOn().setRequestKey("filterAction").setNavigationKey("homePageToFilterScreen").build()
                    )
                }

            }
        }
    }

    companion object {
        /**
         * Reached from the location success listener with the binder passed in. A fix stores its
         * coordinates and the current time as strings and zooms to them. On the ticket sub tab the
         * route is updated even when the location is null.
         */
        fun onLocationUpdate(dBinder: ZDHomePageBinder, location: Location?) {
            location?.let {
                dBinder.locationDetail = ZDLocationDetail(
                    it.latitude.toString(), it.longitude.toString(),
                    System.currentTimeMillis().toString()
                )
                dBinder.locationDetail?.let { locationDetail ->
                    dBinder.presenter?.zoomToLocations(
                        listOf(locationDetail)
                    )
                }
            }
            if (dBinder.locationKey== ZDExtensionLocation.DESK_TICKET_DETAIL_SUB_TAB.key) dBinder.presenter?.updateRoute()
        }
    }

    /**
     * When tracking is on, it refreshes the label, shows the time holder and requests location
     * permission. Otherwise, including a null bundle, it hides the time holder. The label and
     * holder update only when the label view and an installation id both exist.
     */
    fun handleLocationTrackingResult(data: Bundle?) {
        if (data?.getBoolean("isLocationTracking") == true) {
            locationShareTimeLabelView?.also { labelView ->
                config?.installationId?.let {
                    locationRepository.getSharingLabel(
                        it, context
                    )
                }?.also { labelText ->
                    labelView.setData(labelText)
                    detailUIHandler?.updateSegmentItemUI(
                        ZPlatformUIProtoConstants.ZPSegmentType.container, labelView
                    )
                    locationShareTimeView?.also {
                        it.isHide = false
                        detailUIHandler?.updateSegmentItemUI(
                            ZPlatformUIProtoConstants.ZPSegmentType.container, it
                        )
                    }
                }
            }
            // The permission request runs even when the label view was never bound.
            checkLocationPermissions()
            return
        }

        locationShareTimeView?.also {
            it.isHide = true
            detailUIHandler?.updateSegmentItemUI(
                ZPlatformUIProtoConstants.ZPSegmentType.container, it
            )
        }

    }

    /**
     * A null text keeps the current error label text. The holder's visibility always follows
     * hasLocation: it is shown when true and hidden when false.
     */
    fun updateLocationLabels(
        hasLocation: Boolean,
        locationText: String?,
    ) {

        noContactAddressErrorView?.also {
            if (locationText!=null){
                it.setData(locationText)
                detailUIHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.container, it)
            }
        }
        noContactAddressHolderView?.also {
            it.isHide=!hasLocation
            detailUIHandler?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.container, it)
        }
    }

}
