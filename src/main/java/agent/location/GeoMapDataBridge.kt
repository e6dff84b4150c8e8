/*
 * Connects a platform map screen to geolocation data: it supplies agent, ticket and route markers,
 * fills their info-window views by view key, and runs coroutine loads for contacts, coordinates,
 * routes and agent photos. loadContactLocation resets state, fetches and geocodes the ticket
 * contact, adds its marker, then either asks for the assignee's stored location and zooms, or asks
 * for location permissions. drawRoute keeps the route result in extraLocations and
 * originLat/originLng, which getMapItems and the distance label read later. Marker clicks go
 * through onMapAccessoryViewClicked, which cancels any pending photo job. initialize must run
 * first, because every map call goes through the nullable mapUIHandler and is skipped while it is
 * null.
 */
package agent.location

import android.content.Context
import android.os.Bundle
import app.common.utils.getAgentFullName
import app.common.utils.getString2
import app.common.utils.hasValidLocation
import app.common.utils.replaceAll
import app.desk.AttachmentImageLoader
import app.desk.ContactLoader
import app.desk.GeocodingRepository
import app.desk.MapKeyRepository
import app.desk.ProfileRoleChecker
import app.directions.ContactFetcher
import app.directions.RouteRepository
import com.google.android.gms.maps.model.LatLng
import com.zoho.desk.marketplace.R
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.desk.marketplace.extension.geolocalization.ZDGeoExtensionConfig
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGContact
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDLocationDetail
import com.zoho.desk.marketplace.extension.geolocalization.ui.providers.home.ZDHomePageBinder
import com.zoho.desk.platform.binder.core.ZPlatformMapDataBridge
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnMapUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.provider.callbacks.ZDResult
import com.zoho.desk.provider.exceptions.ZDBaseException
import com.zoho.desk.provider.utils.addHeaderParams
import com.zoho.desk.provider.utils.oAuthTokenCheck
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import res.ResourceUtils
import retrofit2.Call

/**
 * When scope is null, every scope?.launch below is skipped silently, so no contact, route, photo
 * or marker loading happens. The bundle is read once, at construction, for the "configuration"
 * parcelable and the "location" string.
 */
class GeoMapDataBridge(val scope: CoroutineScope?, val context: Context, val arguments: Bundle):
    ZPlatformMapDataBridge {

    /**
     * Assigned in initialize. Until then, every mapUIHandler?. call is a no-op.
     */
    var mapUIHandler:ZPlatformOnMapUIHandler?=null

    // Repositories & Components
    val mapKeyRepository = MapKeyRepository()
    val agentApi = ProfileRoleChecker()
    /**
     * Reassigning geoProvider later does not change the instance already passed to RouteRepository
     * below.
     */
    var geoProvider = GeocodingRepository()
    var locationService = ContactLoader()
    var contactRepository = ContactFetcher(locationService)
    val routeRepository = RouteRepository(geoProvider, mapKeyRepository)

    // params
    var geoConfig: ZDGeoExtensionConfig? = arguments.getParcelable("configuration")
    /**
     * Bundle.getString with a default returns DESK_TOP_BAND's key when the "location" entry is
     * missing or null.
     */
    var locationType: String? = arguments.getString("location",ZDExtensionLocation.DESK_TOP_BAND.key)
    /**
     * originLat and originLng take the first and second values of the last successful route result
     * and are used as format arguments by bindDistanceInfo.
     */
    var originLat: String? = null
    var originLng: String? = null

    // ui
    var infoWindowJob: Job?=null
    var homePageBinder: ZDHomePageBinder?=null

    // data
    var selectedAgent:ZDGAgent? = null
    var selectedContact: ZDGContact? = null
    /**
     * Passed to zoomToBound. It is false only during the refreshMapView call made from onMapReady.
     */
    var mapReady = true
    /**
     * agentList and contactList are read by getMapItems and emptied by reset.
     */
    val agentList = ArrayList<ZDGAgent>()
    val contactList = ArrayList<ZDGContact>()
    /**
     * Route pattern items from the last successful drawRoute. They are replaced on each success
     * and appended last in getMapItems.
     */
    var extraLocations = arrayListOf<ZPlatformContentPatternData>()
    /**
     * Maps an agent id to the image loader's response. bindProfilePicture looks it up by uniqueId,
     * which matches because info windows use the agent id as uniqueId. reset does not clear it.
     */
    var photoCache = HashMap<String?, Any?>()
    /**
     * The unfiltered agent list from the last addAgents call, including agents without a valid
     * location. refreshMapView zooms to it.
     */
    val agentResults = arrayListOf<ZDGAgent>()

    /**
     * Clears the selection, all lists and the map's markers. photoCache, originLat/originLng and
     * infoWindowJob survive, so cached photos and the last distance values carry over to the next
     * load.
     */
    fun reset(){
        selectedContact = null
        selectedAgent = null
        agentResults.clear()
        agentList.clear()
        contactList.clear()
        extraLocations.clear()
        mapUIHandler?.clear()
    }
    /**
     * Fills each cloned view according to its key and returns the same list. Keys not listed are
     * left untouched. Data is cast with as?, so a pattern carrying the wrong model type binds as
     * null and shows the fallback text.
     */
    override fun bindItems(contentPatternData: ZPlatformContentPatternData, clonedViewList: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        fun bindRouteList(viewData: ZPlatformViewData) {
            // Because of type erasure, this cast only checks that the data is a List. Data that is
            // not a list leaves the route view unchanged.
            val coordinates = contentPatternData.data as? List<LatLng>
            coordinates?.let {
                // The point count is the list size. getOrNull means an index outside the list
                // yields null coordinates instead of throwing.
                viewData.setMapData(it.size) { index ->
                    setLatitude(it.getOrNull(index)?.latitude)
                    setLongitude(it.getOrNull(index)?.longitude)
                }
            }
        }

        fun bindAgentName(model: ZDGAgent?, viewData: ZPlatformViewData, fallback: String) {
            // A missing agent or a blank full name both show the no-name text.
            viewData.setData(if (model == null || model.getAgentFullName().isBlank()) fallback else model.getAgentFullName())
        }

        fun bindAddress(model: ZDGAgent?, viewData: ZPlatformViewData, fallback: String) {
            viewData.setData(model?.address.takeUnless { it.isNullOrBlank() } ?: fallback)
        }

        fun bindEmail(model: ZDGAgent?, viewData: ZPlatformViewData, fallback: String) {
            val mail = model?.emailId
            viewData.setData(mail.takeUnless { it.isNullOrBlank() } ?: fallback)
        }

        fun bindLastUpdated(model: ZDGAgent?, viewData: ZPlatformViewData, fallback: String) {
            // A missing agent, location or timestamp all fall back to the not-available text.
            // Otherwise the relative time is placed into the last-update template.
            val millis = model?.currentLocation?.lastUpdatedTimeInMilliSeconds
            if (millis == null) {
                viewData.setData(fallback)
                return
            }

            val updatedText = routeRepository.toRelativeUpdateText(context, millis.toLong())
            val resultText = context.resources.getString(R.string.zd_marketplace_lastUpdateTime, updatedText)
            viewData.setData(resultText) ?: viewData.setData(fallback)
        }

        fun bindProfilePicture(data: ZPlatformContentPatternData, viewData: ZPlatformViewData) {
            val placeholder = ResourceUtils.getDrawable(context, R.drawable.zd_ic_avatar)
            // The avatar drawable is the placeholder, and any photo already cached for this
            // uniqueId is passed as preload.
            val preload = photoCache[data.uniqueId]
            viewData.setImageData(null, placeholder, null, preload)
        }

        fun bindContactName(model: ZDGContact?, viewData: ZPlatformViewData, fallback: String) {
            if (model == null) {
                viewData.setData(fallback)
                return
            }
            // Only a null name falls back. A blank name is shown as it is, unlike bindAgentName.
            val name = model.name ?: fallback
            viewData.setData(name) ?: viewData.setData(fallback)
        }

        fun bindTicketSubject(model: ZDGContact?, viewData: ZPlatformViewData, fallback: String) {
            if (model == null) {
                viewData.setData(fallback)
                return
            }
            val subject = model.ticketSubject ?: fallback
            viewData.setData(subject) ?: viewData.setData(fallback)
        }

        fun bindContactAddress(model: ZDGContact?, viewData: ZPlatformViewData, fallback: String) {
            viewData.setData(model?.address.takeUnless { it.isNullOrBlank() } ?: fallback)
        }

        fun bindTicketNumber(model: ZDGContact?, viewData: ZPlatformViewData, fallback: String) {
            if (model == null) {
                viewData.setData(fallback)
                return
            }
            val number = model.ticketNumber
            // The ticket number is placed into the ticket-number template. A null number shows the
            // unavailable text.
            val ticketText = number?.let { context.resources.getString(R.string.zd_marketplace_ticket_number, it) } ?: fallback
            viewData.setData(ticketText) ?: viewData.setData(fallback)
        }

        fun bindTicketLocation(model: ZDGContact?, viewData: ZPlatformViewData) {
            // Any exception from setting the coordinates is dropped, so the pin icon below is
            // still set.
            model?.location?.let {
                try {
                    viewData.setMapData { index -> MapCoordinateSetter(it).invoke(this, index) }
                } catch (e: Exception) { }
            }
            val iconRes = ResourceUtils.getDrawable(context, R.drawable.ic_geo_ticket_pin)
            viewData.setImageData(null, iconRes, null, null)
        }

        fun bindAgentLocation(model: ZDGAgent?, viewData: ZPlatformViewData) {
            // Same as the ticket pin: coordinate errors are dropped and the agent pin icon is
            // always set.
            model?.currentLocation?.let {
                try {
                    viewData.setMapData { index -> MapCoordinateSetter(it).invoke(this, index) }
                } catch (e: Exception) { }
            }
            val iconRes = ResourceUtils.getDrawable(context, R.drawable.ic_geo_agent_pin)
            viewData.setImageData(null, iconRes, null, null)
        }

        fun bindDistanceInfo(viewData: ZPlatformViewData) {
            val lat = originLat
            val lng = originLng
            // The label text is set only when both origin values exist. The view is hidden when
            // locationType is null or the top band, or when both values are null. For example, on
            // the ticket-detail sub tab before any route succeeds, both are null and the label is
            // hidden.
            if (lat != null && lng != null) {
                val label = context.getString(R.string.zd_marketplace_agent_ticket_distance, lat, lng)
                viewData.setData(label)
            }
            viewData.setHide(locationType == null || locationType == ZDExtensionLocation.DESK_TOP_BAND.key || (originLat == null && originLng == null))
        }

        fun bindLoadingLabel(viewData: ZPlatformViewData, fallback: String) {
            viewData.setData(fallback)
        }

        fun bindErrorLabel(viewData: ZPlatformViewData, fallback: String) {
            viewData.setData(fallback)
        }
        // Each view is matched by key, and every key gets a fallback string resolved at dispatch
        // time.
        for (viewData in clonedViewList) {
            when (viewData.key) {
                "agentName" ->
                    bindAgentName(contentPatternData.data as? ZDGAgent, viewData, fallback = getString2(context, R.string.zd_marketplace_noName))

                "address" ->
                    bindAddress(contentPatternData.data as? ZDGAgent, viewData, fallback = getString2(context, R.string.zd_marketplace_loading))

                "agentMailId" ->
                    bindEmail(contentPatternData.data as? ZDGAgent, viewData, fallback = getString2(context, R.string.zd_marketplace_noEmailId))

                "lastUpdatedTime" ->
                    bindLastUpdated(contentPatternData.data as? ZDGAgent, viewData, fallback = getString2(context, R.string.zd_marketplace_lastUpdatedTimeNotAvailable))

                "agentProfilePicture" ->
                    bindProfilePicture(contentPatternData, viewData)

                "contactName" ->
                    bindContactName(contentPatternData.data as? ZDGContact, viewData, fallback = getString2(context, R.string.zd_marketplace_contact_name_unavailable))

                "addressLabel" ->
                    bindContactAddress(contentPatternData.data as? ZDGContact, viewData, fallback = getString2(context, R.string.zd_marketplace_loading))

                "ticketSubject" ->
                    bindTicketSubject(contentPatternData.data as? ZDGContact, viewData, fallback = getString2(context, R.string.zd_marketplace_noTicketSubject))

                "ticketNumber" ->
                    bindTicketNumber(contentPatternData.data as? ZDGContact, viewData, fallback = getString2(context, R.string.zd_marketplace_ticket_number_unavailable))

                "ticketMarker" ->
                    bindTicketLocation(contentPatternData.data as? ZDGContact, viewData)

                "agentMarker" ->
                    bindAgentLocation(contentPatternData.data as? ZDGAgent, viewData)

                "secondaryRoute", "agentToTicketRoute", "agentToTicketRouteOuter" ->
                    bindRouteList(viewData)

                "loadingLabel" ->
                    bindLoadingLabel(viewData, fallback = getString2(context, R.string.zd_marketplace_loading))

                "errorLabel" ->
                    bindErrorLabel(viewData, fallback = getString2(context, R.string.zd_marketplace_infoWindowErrorMsg))

                "distanceInfoLabel" ->
                    bindDistanceInfo(viewData)
            }
        }
        return clonedViewList
    }

    fun drawRoute(originLoc: ZDLocationDetail?, destinationLoc: ZDLocationDetail?) {
        if (originLoc != null && destinationLoc != null){
            try {
                val origin = Pair(originLoc.latitude.toDouble(), originLoc.longitude.toDouble())
                val destination = Pair(destinationLoc.latitude.toDouble(), destinationLoc.longitude.toDouble())
                val orgId = geoConfig?.orgId
                val installationId = geoConfig?.installationId
                if (orgId != null && installationId != null) {
                    scope?.launch {
                        // On success the triple supplies originLat, originLng and the pattern
                        // list. The pattern list replaces extraLocations and is pushed straight to
                        // the map. Both other callbacks show the same route-failed message.
                        routeRepository.loadRoutePatterns(orgId,installationId, LatLng(origin.first, origin.second), LatLng(destination.first, destination.second), "route").onSuccess({
                            extraLocations.clear()
                            extraLocations.addAll(it.third)
                            originLat = it.first
                            originLng = it.second
                            mapUIHandler?.addData(it.third)
                        },{
                            homePageBinder?.showMessage(getString2(context,R.string.zd_marketplace_routeFetchingFailed))
                        },{
                            homePageBinder?.showMessage(getString2(context,R.string.zd_marketplace_routeFetchingFailed))
                        })
                    }
                }
            }catch (e:Exception){}
        }
    }

    /**
     * Runs only when the agent id is null or not yet cached, and only with an agent model and an
     * orgId. Each launch replaces infoWindowJob.
     */
    fun loadAgentPhoto(contentPatternData: ZPlatformContentPatternData) {
        val photoUrl  = (contentPatternData.data as? ZDGAgent)
        if (photoUrl?.id == null || photoCache.containsKey(photoUrl.id) != true){
            val orgId = geoConfig?.orgId

            if (photoUrl != null && orgId != null){
                infoWindowJob = scope?.launch {
                    // With no photoUrl the coroutine ends without caching, so the next click tries
                    // again.
                    val photoResponse = photoUrl.photoUrl ?: return@launch
                    val loader = AttachmentImageLoader()
                    val resp = loader.loadImage(photoResponse,orgId)
                    // Whatever response the loader returns is cached, so the same id is not
                    // requested again. The cache is written before the cancellation check, so a
                    // cancelled job still fills it.
                    photoCache[photoUrl.id] = resp.response
                    // Stops here if the job was cancelled by another marker click
                    ensureActive()
                    // Reopening the window with the agent id as uniqueId lets bindProfilePicture
                    // find the cached photo.
                    mapUIHandler?.showInfoWindow(photoUrl.id,ZPlatformContentPatternData(photoUrl.id,photoUrl,"agentMarkerInfoWindow"))
                }
            }
        }
    }

    fun zoomToLocations(data: List<ZDLocationDetail>) {
        if (data.isNotEmpty()){
            try {
               mapUIHandler?.zoomToBound(50,mapReady,data.size){ index ->
                   setLatitude(data[index].latitude.toDouble())
                   setLongitude(data[index].longitude.toDouble())
               }
            }catch (e:Exception){}
        }
    }

    /**
     * Only agents passing hasValidLocation become markers. The zoom, however, uses every non-null
     * location in the unfiltered list, even one that check rejects.
     */
    fun addAgents(data: List<ZDGAgent>,toZoom:Boolean){
        val filteredAgents = data.filter { it.currentLocation.hasValidLocation() }
        mapUIHandler?.addData(filteredAgents.map { ZPlatformContentPatternData(it.id,it,"agentMarker") })
        agentResults.replaceAll(data)
        if (toZoom){
            zoomToLocations(data.mapNotNull { it.currentLocation })
        }
    }

    /**
     * reset runs first, so the previous ticket and agent markers and the selection are gone before
     * any network work. A missing contactId, orgId or installationId stops here with the map left
     * empty.
     */
    fun loadContactLocation() {
        reset()
        val contactId = geoConfig?.ticketDetail?.contactId
        val orgId = geoConfig?.orgId
        val installationId = geoConfig?.installationId
        if (contactId == null || orgId == null || installationId == null) return

        scope?.launch {
            val contact = contactRepository.fetchContact(contactId,orgId)

            // A missing contact and a contact without an address show the same no-address label.
            if (contact == null || contact.address == null) {
                homePageBinder?.updateLocationLabels(true, context.resources.getString(R.string.zd_marketplace_contact_has_no_address))
                return@launch
            }

            val coordinates = routeRepository.resolveCoordinates(orgId, installationId, contact.address!!)
            if (coordinates != null) {
                // The geocoded pair is stored as strings, with the current time as the timestamp.
                // The ticket number and subject come from the configuration, and a missing subject
                // becomes the no-subject text.
                contact.location = ZDLocationDetail(
                    coordinates.first.toString(),
                    coordinates.second.toString(),
                    System.currentTimeMillis().toString()
                )
                contact.ticketNumber  = geoConfig?.ticketDetail?.ticketNumber
                contact.ticketSubject = geoConfig?.ticketDetail?.subject ?: context.resources.getString(R.string.zd_marketplace_noTicketSubject)

                selectedContact = contact

                homePageBinder?.updateLocationLabels(false, null)

                // Add ticket marker
                val filteredContacts = listOf(contact).filter { it.location.hasValidLocation() }
                mapUIHandler?.addData(filteredContacts.map { ZPlatformContentPatternData(it.contactId,it,"ticketMarker") })

                // When the home binder has location data but the ticket has no assignee, no agent
                // request is made and only the zoom runs.
                if (homePageBinder?.hasLocationData == true || geoConfig?.ticketDetail?.assigneeId != null){
                    val agentId = geoConfig?.ticketDetail?.assigneeId
                    if (agentId != null) {
                        val currentInstallationId = geoConfig?.installationId
                        val currentOrgId = geoConfig?.orgId
                        if (currentInstallationId != null && currentOrgId != null) {
                            mapKeyRepository.loadStorageForAgents(
                                listOf(agentId),
                                currentOrgId,
                                currentInstallationId,
                            LocationLookupHandler(agentId,this@GeoMapDataBridge),LocationErrorHandler(this@GeoMapDataBridge) )                    }
                    }
                    // This runs straight after starting the agent request. reset cleared
                    // selectedAgent, so unless the handlers have set it by now, only the ticket
                    // location is zoomed to.
                    zoomToRouteLocations()
                }else{
                    homePageBinder?.checkLocationPermissions()
                }
            } else {
                homePageBinder?.showMessage(context.resources.getString(R.string.zd_marketplace_contact_location_fetch_failed))
            }
        }
    }

    /**
     * Completion comes only from the token lambda or from onFailure; onSuccess does nothing. The
     * failure path passes the exception as the second argument. The success path passes a GlideUrl
     * whose headers are built by addHeaderParams, with an empty string when orgId is null.
     */
    override fun downloadImage(
        imagePath: String,
        onCompletion: (Any?, Any?) -> Unit
    ) {
        oAuthTokenCheck(object : ZDCallback<Any>() {
            override fun onSuccess(resultData: ZDResult<out Any>) {}

            override fun onFailure(call: Call<Any>?, zdBaseException: ZDBaseException) {
                onCompletion(null, zdBaseException)
            }
        }, { accessToken: String, zohoHeaders: HashMap<String, String>? ->
            val headers = HashMap<String, Any>()

            val organizationId = geoConfig?.orgId
            headers.addHeaderParams(accessToken, zohoHeaders, organizationId ?: "")

            val headersBuilder = LazyHeaders.Builder()
            headers.forEach {
                headersBuilder.addHeader(it.key,it.value.toString())
            }
            val request = GlideUrl(imagePath,headersBuilder.build())

            onCompletion(request,null)
        })
    }


    /**
     * Markers are returned in a fixed order: agents, then tickets, then route patterns. Entries
     * without a valid location are filtered out.
     */
    override fun getMapItems(onMapSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit) {
        val result = arrayListOf<ZPlatformContentPatternData>()
        val validAgents = agentList.filter { it.currentLocation.hasValidLocation() }
        val validContacts = contactList.filter { it.location.hasValidLocation() }

        // Add agent markers
        result.addAll(validAgents.map { ZPlatformContentPatternData(it.id,it,"agentMarker") })

        // Add ticket markers
        result.addAll(validContacts.map { ZPlatformContentPatternData(it.contactId,it,"ticketMarker") })

        // Add route patterns
        result.addAll(extraLocations)

        onMapSuccess(result)
    }

    /**
     * The origin is the selected agent's location when the home binder has location data or the
     * ticket has an assignee. Otherwise it is the binder's own locationDetail. Without a binder
     * nothing happens, and drawRoute ignores a null end.
     */
    fun updateRoute() {
        val homeBinder = homePageBinder ?: return
        val originLocation = if (homeBinder.hasLocationData || geoConfig?.ticketDetail?.assigneeId != null) selectedAgent?.currentLocation else homeBinder.locationDetail
        val destinationLocation = selectedContact?.location
        drawRoute(originLocation, destinationLocation)
    }

    /**
     * Uses the same origin rule as updateRoute. For example, an agent with a location and a
     * contact without one gives a single point, while the fallback branch never includes the
     * agent.
     */
    fun zoomToRouteLocations() {
        val homeBinder = homePageBinder ?: return
        val agent = selectedAgent
        val contact = selectedContact
        val locations = if (homeBinder.hasLocationData || geoConfig?.ticketDetail?.assigneeId != null) {
            when {
                agent?.currentLocation != null && contact?.location != null -> listOf(agent.currentLocation!!, contact.location!!)
                agent?.currentLocation != null -> listOf(agent.currentLocation!!)
                contact?.location != null -> listOf(contact.location!!)
                else -> emptyList()
            }
        } else {
            contact?.location?.let { listOf(it) } ?: emptyList()
        }
        zoomToLocations(locations)
    }

    /**
     * In the top band, an empty agentResults leads to a permission check instead of a zoom.
     * Location types other than the two handled here do nothing.
     */
    fun refreshMapView() {
        if (locationType == ZDExtensionLocation.DESK_TOP_BAND.key) {
            if (agentResults.isNotEmpty()) {
                zoomToLocations(agentResults.mapNotNull { it.currentLocation})
            } else {
                homePageBinder?.checkLocationPermissions()
            }
        } else if (locationType == ZDExtensionLocation.DESK_TICKET_DETAIL_SUB_TAB.key) {
            zoomToRouteLocations()
        }
    }

    /**
     * onSuccess runs before mapUIHandler is assigned. Anything it triggers synchronously sees the
     * previous handler, which is null on the first call.
     */
    override fun initialize(
        bundle: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        mapUIHandler: ZPlatformOnMapUIHandler,
        zpOnNavigationHandler: ZPlatformOnNavigationHandler?
    ) {
        onSuccess()
        this.mapUIHandler = mapUIHandler
    }

    override fun onMapAccessoryViewClicked(contentPatternData: ZPlatformContentPatternData) {
        // Cancelling makes the pending photo job stop at ensureActive, so its window cannot open
        // over the one for this click.
        infoWindowJob?.let {
            if (it.isActive){
                it.cancel()
            }
        }
        when(contentPatternData.patternKey){
            "agentMarker" -> {
                val agent = contentPatternData.data as? ZDGAgent
                loadAgentPhoto(contentPatternData)
                if (agent != null){
                    // A loading window is shown first. When the name and email are all null, the
                    // details are fetched and copied onto the same model object, then the info
                    // window and photo load follow. With a null orgId the loading window stays.
                    mapUIHandler?.showInfoWindow(contentPatternData.uniqueId,ZPlatformContentPatternData(contentPatternData.uniqueId,null,"loadingInfoWindow"))
                    if (agent.firstName == null && agent.lastName == null && agent.emailId == null) {
                        val orgId = geoConfig?.orgId
                        if (orgId != null) {
                            agentApi.loadAgent(agent.id,
                                onSuccess = { resp ->
                                    agent.firstName = resp.firstName
                                    agent.lastName = resp.lastName
                                    agent.emailId = resp.emailId
                                    agent.photoUrl = resp.photoURL
                                    showAgentInfo(agent)
                                    loadAgentPhoto(ZPlatformContentPatternData(agent.id, agent, "agentMarkerInfoWindow"))
                                },
                                onFail = {
                                    mapUIHandler?.showInfoWindow(contentPatternData.uniqueId,ZPlatformContentPatternData(contentPatternData.uniqueId,null,"errorInfoWindow"))                                },
                                orgId = orgId
                            )
                        }
                    }else{
                        showAgentInfo(agent)
                    }
                }else{
                    mapUIHandler?.showInfoWindow(contentPatternData.uniqueId,ZPlatformContentPatternData(contentPatternData.uniqueId,null,"errorInfoWindow"))
                }
            }

            "ticketMarker" -> {
                val clickedContact = contentPatternData.data as? ZDGContact
                if (clickedContact != null) {
                    var shown = false
                    // The ticket info window needs an address; otherwise the error window is
                    // shown.
                    if (clickedContact.address != null) {
                        mapUIHandler?.showInfoWindow(contentPatternData.uniqueId,ZPlatformContentPatternData(contentPatternData.uniqueId,clickedContact, "ticketInfoWindowBaseHolder"))
                        shown = true
                    }
                    if (!shown) {
                        mapUIHandler?.showInfoWindow(contentPatternData.uniqueId,ZPlatformContentPatternData(contentPatternData.uniqueId,null,"errorInfoWindow"))
                    }
                }else{
                    mapUIHandler?.showInfoWindow(contentPatternData.uniqueId,ZPlatformContentPatternData(contentPatternData.uniqueId,null,"errorInfoWindow"))
                }
            }
        }
    }

    /**
     * zoomToBound sees false only during this first refresh, and the flag is restored to true
     * afterwards.
     */
    override fun onMapReady() {
        mapReady = false
        refreshMapView()
        mapReady = true
    }

    /**
     * An address plus a ready handler shows the info window at once. Otherwise, a current location
     * with orgId and installationId launches AgentMarkerLoader. Without a location nothing new is
     * shown, so the loading window stays.
     */
    fun showAgentInfo(agent: ZDGAgent) {
        val addressString = agent.address
        if (addressString != null && mapUIHandler != null) {
            mapUIHandler?.showInfoWindow(agent.id,ZPlatformContentPatternData(agent.id,agent,"agentMarkerInfoWindow"))
        } else {
            val location = agent.currentLocation
            if (location != null) {
                val orgId = geoConfig?.orgId
                val installationId = geoConfig?.installationId
                if (orgId != null && installationId != null) {
                    scope?.launch { AgentMarkerLoader(this@GeoMapDataBridge,orgId,installationId,location,agent).invoke() }
                }
            }
        }
    }
}
