/*
 * Resolves the data that marketplace extension widgets request and returns it as LiveData streams
 * of ZDExtensionResult. The host fills config, errorHandler and extraParams first.
 * fetchInstalledExtensions or loadInstalledExtensions then load the installed extension list, and
 * loadWidgetProperty routes each requested property through getPropertyData to a ticket, portal,
 * department, user, storage or extension-setting source. Ticket, organization, department,
 * department-list, user-portal and current-user results are cached in LiveData fields. A cached
 * result is reused unless its status is NONE, and when nothing is cached it is seeded from config
 * or fetched. Results pass through a MediatorLiveData whose companion handler translates the
 * status, reports errors through errorHandler and detaches the source once it reaches SUCCESS or
 * FAILED.
 */
package com.zoho.desk.marketplace

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zoho.desk.marketplace.extension.ZDMyInstalledExtensionList
import com.zoho.desk.marketplace.utils.ZDExtensionConfig
import com.zoho.desk.marketplace.utils.ZDExtensionErrorProperty
import com.zoho.desk.marketplace.utils.ZDExtensionErrorType
import com.zoho.desk.marketplace.utils.ZDExtensionResult
import com.zoho.desk.marketplace.utils.ZDRenderWidget
import com.zoho.desk.marketplace.utils.ZDWidgetData
import com.zoho.desk.provider.departments.ZDDepartment
import com.zoho.desk.provider.organizations.ZDOrganization
import com.zoho.desk.provider.utils.ZDAPIStatus
import error.ErrorInfo
import network.NetworkManager
import app.common.utils.getAppName
import app.common.utils.getJsonObjectOrNull
import app.common.utils.getStringOrNull
import app.common.utils.joinNonEmpty

/**
 * Holds the repository, organization id and widget location shared by every request. Location is
 * sent with installed-extension fetches and decides whether buildThreadParams adds thread ids.
 */
internal class ExtensionWidgetViewModel(
    internal val dataSource: MarketplaceRepository,
    internal val orgId: String,
    internal val location: String
) :ViewModel() {

    internal var selectedResourceType:String? = null
    internal var selectedPropertyName:String? = null

    /**
     * Copied into each ZDRenderWidget built by handleWidgetData; null is replaced by an empty
     * JsonObject there.
     */
    internal var extraParams : JsonObject? = null

    /**
     * These cache slots are reassigned to a new repository LiveData whenever a refetch is needed.
     * A mediator built on an older instance keeps watching that older instance, so the getters
     * wrap whichever instance is current at call time.
     */
    private var organizationLiveData: MutableLiveData<Any> = MutableLiveData()
    private var userPortalsLiveData: MutableLiveData<Any> = MutableLiveData()
    private var departmentLiveData: MutableLiveData<Any> = MutableLiveData()
    private var departmentListLiveData: MutableLiveData<Any> = MutableLiveData()
    internal var currentUserLiveData: MutableLiveData<Any> = MutableLiveData()
    private var ticketLiveData: MutableLiveData<Any> = MutableLiveData()

    /**
     * Host-supplied ids and preloaded ticket, department, organization, user and thread details.
     * Every call reads it, so it must be filled before properties are requested.
     */
    internal var config = ZDExtensionConfig()
    /**
     * Receives the DISPLAY and LOG errors raised by the handlers and getters. The default does
     * nothing, so errors are dropped until the host assigns a handler.
     */
    internal var errorHandler : (ErrorInfo)->Unit = {}
    /**
     * Set only with a non-empty list by loadInstalledExtensions; an empty or failed load goes to
     * errorHandler instead.
     */
    internal val installedExtensionsLiveData = MutableLiveData<Any>()
    internal val pendingLiveData = MutableLiveData<Any>()

    private companion object{
        // Backs loadInstalledExtensions. A non-empty list is published to
        // installedExtensionsLiveData, and an empty or null list raises NO_EXTENSION_FOUND as a
        // DISPLAY error. RUNNING and a null result are ignored, so the source stays attached until
        // a final status arrives.
        fun handleInstalledExtensions(mediator: MediatorLiveData<Any>, liveData: MutableLiveData<Any>,viewModel: ExtensionWidgetViewModel, result: ZDExtensionResult<Any>?){
            if (result != null) {
                when (result.status) {
                    ZDAPIStatus.SUCCESS -> {
                        val data: ZDMyInstalledExtensionList? = result.data as ZDMyInstalledExtensionList?
                        (data?.data?.takeIf { it.isNotEmpty() })?.let {
                            viewModel.installedExtensionsLiveData.postValue(data)
                        } ?: run {
                            viewModel.errorHandler(
                                ErrorInfo(
                                    ZDExtensionErrorType.DISPLAY,
                                    ZDExtensionErrorProperty.NO_EXTENSION_FOUND
                                )
                            )

                        }
                        // Detaching after both the empty and the non-empty outcome means later
                        // emissions of this request are ignored.
                        mediator.removeSource(liveData)

                    }

                    ZDAPIStatus.FAILED -> {
                        // A FAILED result without an exception reports nothing, but the source is
                        // still removed below.
                        result.exception?.let {
                            viewModel.errorHandler(
                                ErrorInfo(
                                    ZDExtensionErrorType.DISPLAY,
                                    ZDExtensionErrorProperty.API_ERROR, it.details
                                )
                            )

                        }
                        mediator.removeSource(liveData)

                    }

                    else -> {}
                }
            }
        }
        // Used for single-property widgets. Every emission, including RUNNING, is copied with
        // setValue, so it must run on the main thread, where mediator callbacks run. The source is
        // detached only on SUCCESS or FAILED.
        fun forwardResult(mediator: MediatorLiveData<Any>, liveData: MutableLiveData<Any>, result: ZDExtensionResult<Any>?) {
            mediator.setValue(result)
            when (result?.status) {
                ZDAPIStatus.SUCCESS,
                ZDAPIStatus.FAILED -> {
                    mediator.removeSource(liveData)
                }
                else -> {}
            }
        }
        // Shared by mapResult. A SUCCESS payload is passed through transform, FAILED is rebuilt
        // with the exception details as errorMessage, and RUNNING is re-emitted without data.
        // Values are posted, so they reach observers asynchronously.
        fun parseResult(
            mediator: MediatorLiveData<Any>,
            liveData: MutableLiveData<Any>,
            transform: (Any) -> Any,
            result: ZDExtensionResult<Any>?
        ) {
            if (result != null) {
                when (result.status) {
                    ZDAPIStatus.SUCCESS -> {
                        // SUCCESS with null data emits nothing, yet the source is still removed,
                        // which leaves the mediator at its previous value.
                        result.data?.let {
                            // The transform must itself return a ZDExtensionResult. The getters'
                            // lambdas return a FAILED "Invalid Path" result to signal an unknown
                            // property.
                            mediator.postValue(transform(it) as ZDExtensionResult<Any>)
                        }
                        mediator.removeSource(liveData)
                    }

                    ZDAPIStatus.FAILED -> {
                        // A new result is built instead of forwarding the original, so only the
                        // status, message and exception reach the caller.
                        mediator.postValue(
                            ZDExtensionResult<Any>().apply {
                                status = ZDAPIStatus.FAILED
                                errorMessage = result.exception?.details
                                exception = result.exception
                            }
                        )
                        mediator.removeSource(liveData)
                    }

                    // The source stays attached so that the final SUCCESS or FAILED can still
                    // arrive.
                    ZDAPIStatus.RUNNING -> {
                        mediator.postValue(
                            ZDExtensionResult<Any>().apply {
                                status = ZDAPIStatus.RUNNING
                            }
                        )
                    }

                    else -> {}
                }
            }

        }
        // Backs fetchInstalledExtensions. On SUCCESS with entries it stores a ZDRenderWidget in
        // the shared result, and on an empty list it logs NO_MORE_EXTENSION_FOUND. On FAILED it
        // keeps the exception. In every non-null case it copies the status and re-emits the same
        // result object.
        fun handleWidgetData(
            viewModel: ExtensionWidgetViewModel,
            result: ZDExtensionResult<Any>,
            mediator: MediatorLiveData<Any>,
            liveData: MutableLiveData<Any>,
            data: ZDExtensionResult<Any>?
        ){
            if (data != null) {
                if (data.status == ZDAPIStatus.SUCCESS) {
                    (data.data as ZDMyInstalledExtensionList?)?.data?.takeIf { it.isNotEmpty() }
                        ?.let {

                            val installed = data.data as ZDMyInstalledExtensionList?
                            val appName = (NetworkManager.getInstance().context?.packageName ?: "").getAppName()
                            // result is the one object created per request and is mutated in place
                            // on every emission.
                            result.data = ZDRenderWidget(
                                installed ?: ZDMyInstalledExtensionList(),
                                appName,
                                viewModel.extraParams ?: JsonObject(),
                                viewModel.buildThreadParams()
                            )
                        } ?: run {
                        viewModel.errorHandler(
                            ErrorInfo(
                                ZDExtensionErrorType.LOG,
                                ZDExtensionErrorProperty.NO_MORE_EXTENSION_FOUND
                            )
                        )
                    }
                    mediator.removeSource(liveData)
                } else if (data.status == ZDAPIStatus.FAILED) {
                    data.exception?.let {

                        // The exception is kept on result so that observers can read it once the
                        // status is FAILED.
                        result.exception = it
                        viewModel.errorHandler(
                            ErrorInfo(
                                ZDExtensionErrorType.LOG,
                                ZDExtensionErrorProperty.API_ERROR, it.details
                            )
                        )

                    }
                    mediator.removeSource(liveData)
                }
                // Runs for every status, including RUNNING, so observers see RUNNING and then
                // SUCCESS or FAILED on the same instance.
                result.status = data.status
                mediator.setValue(result)
            }
        }
        // Backs multi-property widgets. Each finished property source writes its data, or on
        // failure its error message, into the shared payload under its name. When every name has a
        // key, the payload is emitted as one SUCCESS result.
        fun collectProperty(
            property: List<String>,
            payload: JsonObject,
            mediator: MediatorLiveData<Any>,
            i: String,
            gson: Gson,
            propertyData: MutableLiveData<Any>,
            data: ZDExtensionResult<Any>?
        ) {

            if (data != null) {
                when (data.status) {
                    ZDAPIStatus.SUCCESS -> {
                        // The key is the untrimmed name i, so a list entry " b.y" is stored with
                        // its leading space.
                        payload.add(i, gson.toJsonTree(data.data))
                        mediator.removeSource(propertyData)
                    }
                    ZDAPIStatus.FAILED -> {
                        // A failed property still fills its slot, so one failure does not stop the
                        // combined result.
                        payload.add(i, gson.toJsonTree(data.errorMessage))
                        mediator.removeSource(propertyData)
                    }
                    else -> {}
                }
            }

            // Completion is counted by keys. For "a.x,b.y" two keys must exist before SUCCESS is
            // emitted, and names repeated in the list share one key.
            if (property.size == payload.size()) {
                // After final update, emit backed JsonObject
                mediator.setValue(ZDExtensionResult<Any>().apply {
                    status = ZDAPIStatus.SUCCESS
                    this.data = payload
                })
            }
        }
    }
    /**
     * Loads installed extensions and wraps them, with extraParams and thread ids, in a
     * ZDRenderWidget delivered through the returned mediator.
     */
    fun fetchInstalledExtensions(departmentID:Int): MutableLiveData<Any> {
        // A list already present in config skips the network and returns SUCCESS with no data and
        // no ZDRenderWidget.
        config.myInstalledExtensionList?.let {
            return MutableLiveData<Any>().apply { postValue(ZDExtensionResult<Any>()
                .apply { status=ZDAPIStatus.SUCCESS }) }

        }
        val result = ZDExtensionResult<Any>()
        // An empty location is only logged here and the request still runs, unlike in
        // loadInstalledExtensions, which stops.
        if (location.isEmpty()) {
            errorHandler(ErrorInfo(ZDExtensionErrorType.LOG, ZDExtensionErrorProperty.LOCATION_IS_EMPTY))
        }

        // The departmentID argument is sent as the FROM value, while the department id comes from
        // config. LIMIT caps the page at 10 entries.
        val params = hashMapOf<String, Any>(

            MyInstalledExtensionsParam.DEPARTMENT_ID.getValue() to  (config.departmentId ?: ""),
            MyInstalledExtensionsParam.FROM.getValue() to  departmentID,
            MyInstalledExtensionsParam.LIMIT.getValue() to 10,
            )

        val mediator = MediatorLiveData<Any>()
        val liveData = dataSource.executeAsLiveData(
            MyInstalledExtensionListFetcher(orgId, location, params)
            ,MyInstalledExtensionListMapper

        )
        // handleWidgetData detaches this source on SUCCESS or FAILED, so the mediator emits
        // nothing further after that.
        mediator.addSource(liveData) { data ->
            handleWidgetData(
                this,
                result,
                mediator,
                liveData,
                data as ZDExtensionResult<Any>?
            )
        }
        return mediator
    }

    /**
     * Wraps a cached or fetched source so that each SUCCESS payload is turned into a
     * property-specific result by transform.
     */
    fun mapResult(liveData: MutableLiveData<Any>, transform: (Any) -> Any): MutableLiveData<Any> {
        val mediator = MediatorLiveData<Any>()
        mediator.addSource(liveData) { data ->
            parseResult(mediator, liveData, transform, data as ZDExtensionResult<Any>?)
        }
        return mediator
    }

    /**
     * Fire-and-forget load whose outcome reaches callers only through installedExtensionsLiveData
     * or errorHandler, always from offset 0.
     */
    fun loadInstalledExtensions() {
        if (location.isEmpty()) {
            errorHandler(ErrorInfo(ZDExtensionErrorType.LOG, ZDExtensionErrorProperty.LOCATION_IS_EMPTY))
            return
         }

        val params = hashMapOf<String, Any>(

            MyInstalledExtensionsParam.DEPARTMENT_ID.getValue() to  (config.departmentId ?: ""),
            MyInstalledExtensionsParam.FROM.getValue() to  0,
            MyInstalledExtensionsParam.LIMIT.getValue() to 10,
        )

        val mediator = MediatorLiveData<Any>()
        val liveData = dataSource.executeAsLiveData(
            MyInstalledExtensionListFetcher(orgId, location, params)
            ,MyInstalledExtensionListMapper

        )
        // handleInstalledExtensions receives this view model, so the outcome can be published to
        // its fields.
        mediator.addSource(liveData) { data ->
            handleInstalledExtensions(mediator, liveData,this, data as ZDExtensionResult<Any>?)
        }
        // Empty observer keeps the mediator active so the request is delivered
        mediator.observeForever { }
    }

    /**
     * Returns the cached current-user source. A non-null value whose status is not NONE is reused
     * as is, while NONE triggers a refetch.
     */
    fun getCurrentUser(orgId:String) : MutableLiveData<Any>{
        val result =  currentUserLiveData.value as ZDExtensionResult<Any>?
        return if (result != null) {
            if (result.status == ZDAPIStatus.NONE) {
                currentUserLiveData = dataSource.executeAsLiveData(
                    CurrentUserFetcher(orgId, null)
                    ,CurrentUserMapper
                )
            }
            currentUserLiveData
        }
        else{
            // With nothing cached, a user preloaded in config is posted as SUCCESS; otherwise the
            // user is fetched.
            val currentUser= config.currentUserDetail
            if(currentUser!=null){
                // postValue applies later on the main thread, so a second call before then still
                // sees no value and posts again.
                currentUserLiveData.postValue(ZDExtensionResult<Any>()
                    .apply { status=ZDAPIStatus.SUCCESS
                        data=currentUser })
            }
            else{
                currentUserLiveData = dataSource.executeAsLiveData(
                    CurrentUserFetcher(orgId, null)
                    ,CurrentUserMapper
                )
            }
            currentUserLiveData
        }

    }

    /**
     * Resolves a ticket property. The ticket is taken from the cache, from config.ticketDetail, or
     * from a fetch with the detail includes, and mapResult then extracts the field.
     */
    fun getTicketData(property: String,getString:(Int)->Any?): MutableLiveData<Any> {
        val ticketID = config.ticketId ?: ""
        if(ticketID.isEmpty()){
            errorHandler(
                ErrorInfo(
                    ZDExtensionErrorType.LOG,
                    ZDExtensionErrorProperty.TICKET_ID_IS_NULL_OR_EMPTY
                )
            )
            // No fetch happens for this call; the empty default result still passes through
            // mapResult below.
            ticketLiveData.postValue(ZDExtensionResult<Any>())

        }else {
            (ticketLiveData.value as ZDExtensionResult<Any>?)?.let {
                if (it.status == ZDAPIStatus.NONE) {
                    ticketLiveData = dataSource.getTicketDetail(
                        orgId,ticketID
                        , hashMapOf(
                          "include" to  IncludeParam.TICKET_DETAIL.getValue(),
                          "featureFlags" to  FeatureFlags.TICKET_DETAIL_FEATURE_FLAGS.getValue()
                    ))
                }
            } ?: run {
                // A cached ticket is used only if every id it carries has its object loaded. For
                // example, an assigneeId with a null assignee forces a fetch with the detail
                // includes.
                config.ticketDetail?.let { ticketData ->

                    if ((!ticketData.assigneeId.isNullOrEmpty() && ticketData.assignee == null ) ||
                        (!ticketData.teamId.isNullOrEmpty() && ticketData.team == null )  ||
                        (!ticketData.productId.isNullOrEmpty() && ticketData.product == null )  ||
                        (ticketData.contactId.isNotEmpty() && ticketData.contact == null )  ||
                        (ticketData.departmentId.isNotEmpty() && ticketData.department == null ))
                    {
                        ticketLiveData = dataSource.getTicketDetail(
                            orgId, ticketID
                            , hashMapOf(
                                "include" to IncludeParam.TICKET_DETAIL.getValue(),
                                "featureFlags" to FeatureFlags.TICKET_DETAIL_FEATURE_FLAGS.getValue()
                            ))
                    }
                    else {
                        ticketLiveData.postValue(ZDExtensionResult<Any>().apply {
                            status = ZDAPIStatus.SUCCESS
                            // The Gson round trip turns the ticket object into the JsonObject that
                            // the transform below casts to.
                            data = Gson().fromJson(Gson().toJson(ticketData), JsonObject::class.java)
                        })

                    }

                } ?: run {
                    ticketLiveData = dataSource.getTicketDetail(
                        orgId, ticketID
                        , hashMapOf(
                            "include" to IncludeParam.TICKET_DETAIL.getValue(),
                            "featureFlags" to FeatureFlags.TICKET_DETAIL_FEATURE_FLAGS.getValue()
                        ))
                }
            }


        }

        return  mapResult( ticketLiveData) { details ->

           val detail= details as JsonObject
            val response=   when {
                property==Property.TICKET_OWNER.key -> {

                  // The owner is the assignee's first and last names combined by joinNonEmpty.
                  val assignee = detail.getJsonObjectOrNull(Ticket.ASSIGNEE.key)
                  val firstName = assignee?.getStringOrNull(Assignee.FIRST_NAME.key)
                  val lastName = assignee?.getStringOrNull(Assignee.LAST_NAME.key)

                      joinNonEmpty(firstName, lastName)
                }
                property==Property.TICKET_CONTACT_NAME.key ->{

                    val contact = detail.getJsonObjectOrNull(Ticket.CONTACT.key)
                    val firstName = contact?.getStringOrNull(Contact.FIRST_NAME.key)
                    val lastName = contact?.getStringOrNull(Contact.LAST_NAME.key)

                    joinNonEmpty(firstName, lastName)
                }
                property==Property.TICKET_ACCOUNT_NAME.key->{

                    // The account name is read from the contact's nested account object; a missing
                    // level gives an empty string.
                    val account = detail.getJsonObjectOrNull(Ticket.CONTACT.key)?.getJsonObjectOrNull(Contact.ACCOUNT.key)
                    account?.get(Account.ACCOUNT_NAME.key) ?: ""
                }
                property==Property.TICKET_NUMBER.key->{

                    detail.get(Ticket.TICKET_NUMBER.key) as Any
                }
                property==Property.TICKET_LINK.key->{
                     detail.get(Ticket.WEB_URL.key) as Any
                }
                // Returns id, name, team id and team name. When joinNonEmpty gives an empty name,
                // the localized unassigned string from getString is used.
                property==Property.TICKET_ASSIGNEE.key->{

                    val assignee = detail.getJsonObjectOrNull(Ticket.ASSIGNEE.key)
                    val team = detail.getJsonObjectOrNull(Ticket.TEAM.key)
                    val firstName = assignee?.getStringOrNull(Assignee.FIRST_NAME.key)
                    val lastName = assignee?.getStringOrNull(Assignee.LAST_NAME.key)
                    val name = joinNonEmpty(firstName, lastName).ifEmpty {
                        getString(R.string.zd_marketplace_unassigned) as String
                    }
                    val assigneeId = assignee?.getStringOrNull(Assignee.ID.key)
                    val teamId = team?.getStringOrNull(Team.ID.key)
                    val teamName = team?.getStringOrNull(Team.NAME.key)

                     JsonObject().apply {
                        addProperty("id",assigneeId)
                        addProperty("name",name)
                        addProperty("teamid",teamId)
                        addProperty("team",teamName) }
                    }
                // Any other key present on the ticket JSON is returned raw. Because this check
                // comes before the TICKET check, the whole ticket is returned only when no field
                // has that name.
                detail.has(property)->{

                  detail.get(property) as Any

                }
                property==Property.TICKET.key->{

                    detail

                }
                else-> {
                    // Returns from the lambda with FAILED, so the SUCCESS wrapper below is
                    // skipped.
                    return@mapResult ZDExtensionResult<Any>().apply {
                        errorMessage="Invalid Path"
                        status=ZDAPIStatus.FAILED
                    }

                }
            }

            ZDExtensionResult<Any>().apply {
                data=response
                status=ZDAPIStatus.SUCCESS }

        }
    }

    /**
     * Builds thread context only for the ticket-thread more-action location; every other location
     * gets an empty object.
     */
    fun buildThreadParams() : JsonObject{
        val payload = JsonObject()
        if(location == ZDExtensionLocation.DESK_TICKET_THREAD_MORE_ACTION.key){
            if(config.threadDetail!=null){
                payload.addProperty("threadId",config.threadDetail?.id )
            }
            if((config.threadId ?: "").isNotEmpty()){
                // This is written after the detail id, so config.threadId replaces it when both
                // are set.
                payload.addProperty("threadId",config.threadId )
            }
            // ticketId is added only together with a threadId. For example, an empty threadId with
            // ticketId "5" yields {}.
            if(payload.size()>0 && (config.ticketId ?: "").isNotEmpty()){
                payload.addProperty("ticketId",config.ticketId )
            }

        }
        return payload
    }


    /**
     * Resolves a department property from the cached, preloaded or fetched department, in the same
     * order as getTicketData.
     */
    fun getDepartmentData(property: String): MutableLiveData<Any> {

        val orgId = orgId
        val departmentId =config.departmentId
        (departmentId)?.takeIf { it.isNotEmpty() }?.let { departmentId ->
            (departmentLiveData.value as ZDExtensionResult<Any>?)?.let {
                if(it.status== ZDAPIStatus.NONE){
                 departmentLiveData = dataSource.executeAsLiveData(
                     DepartmentFetcher(orgId,departmentId)
                     ,DepartmentMapper)
                }
            }?:run {
                config.department?.let {
                    departmentLiveData.postValue(ZDExtensionResult<Any>().apply {
                        status=ZDAPIStatus.SUCCESS
                        data=it
                    })
                }?:run {
                    departmentLiveData=dataSource.executeAsLiveData(
                        DepartmentFetcher(orgId,departmentId)
                        , DepartmentMapper
                     )
                 }
              }
        } ?: run {
            // Without a department id, a placeholder department with id "0" is posted as SUCCESS,
            // so property lookups still run against it.
            errorHandler(ErrorInfo(ZDExtensionErrorType.LOG, ZDExtensionErrorProperty.DEPARTMENT_ID_IS_NULL_OR_EMPTY))
            departmentLiveData.postValue(ZDExtensionResult<Any>().apply {
                data = ZDDepartment().apply {
                    id = "0"
                }
                status = ZDAPIStatus.SUCCESS
            })
        }

  return mapResult(departmentLiveData){  departmentData ->

      departmentData as ZDDepartment
      var data: Any?=null
      val status = when {
          // The department is serialized once, and data holds the whole object so the DEPARTMENT
          // branch can return it unchanged.
          Gson().fromJson(Gson().toJson(departmentData), JsonObject::class.java).let {
                  data=it
              it.has(property)
          } -> {

              // A matching key replaces data with just that field's JsonElement.
              data=(data as JsonObject).get(property)
              ZDAPIStatus.SUCCESS
          }
          property== Property.DEPARTMENT.key -> {
              ZDAPIStatus.SUCCESS
          }
          else -> {

              ZDAPIStatus.FAILED
          }
      }
          ZDExtensionResult<Any>().apply {
              this.status=status
              if(status==ZDAPIStatus.SUCCESS){
                  this.data=data
              }
              else{
                  errorMessage="Invalid Path"
              }
          }
			}
		}

    /**
     * Returns one mediator per widget. A comma-separated property list is merged into one
     * JsonObject by collectProperty, and a single property is forwarded as is.
     */
    fun loadWidgetProperty(
        widgetData: ZDWidgetData,
        getString:(Int)->Any?,
        onFormPropertyHandler:(String)->MutableLiveData<Any>
    ):MutableLiveData<Any> {
        val mediator = MediatorLiveData<Any>()
        if (widgetData.isMultipleProperty) {

            val payload=JsonObject()
            val gson=Gson()

            // Each name is trimmed for lookup, but the untrimmed text stays the payload key and
            // the completion count.
            val property =widgetData.property.split(",")

            property.asSequence()

               .forEach { i ->

                  val data=getPropertyData(i.trim(),widgetData.extensionId,widgetData.payLoad,getString,onFormPropertyHandler)
                  // Each property gets its own source, and collectProperty detaches it once its
                  // result is final.
                  mediator.addSource(data){ collectProperty(property, payload, mediator, i, gson, data, it as ZDExtensionResult<Any>? ) }

               }
            return mediator
        } else {
            val  data=getPropertyData(widgetData.property,widgetData.extensionId,widgetData.payLoad,getString,onFormPropertyHandler)
            mediator.addSource(data){ forwardResult(mediator,data, it as ZDExtensionResult<Any>?) }

            return mediator
        }
    }

    /**
     * The explicit config id takes precedence over the preloaded department's id, with an empty
     * string when neither is set.
     */
    fun getDepartmentId():String{
        return config.departmentId ?: (config.department?.id ?: "")
    }

    /**
     * Maps a property path to its data source. Branches are tested in order, so a name matching a
     * form prefix never reaches the ticket, portal, department or user branches.
     */
    fun getPropertyData(property:String,extensionId:String,payLoad:JsonObject?,getString:(Int)->Any?,onFormPropertyHandler:(String)->MutableLiveData<Any>): MutableLiveData<Any> {
        // The second dot-separated part becomes the field: "a.b" gives "b" and "a.b.c" gives "b".
        // A name without a dot, or ending in a dot, gives "" and the full property is used
        // instead.
        val fieldName=  if ("." in property && !property.endsWith(".")) {
            property.split(".")[1]
        } else { "" }

        return when {
            property.startsWith(Property.TICKET_FORM.key)
               ||property.startsWith(Property.CONTACT_FORM.key)
               ||property.startsWith(Property.ACCOUNT_FORM.key)
            ->{

                onFormPropertyHandler(property)
            }
            property.startsWith(Property.TICKET.key)->{

                getTicketData(fieldName.ifEmpty { property },getString)
            }
            property.startsWith(Property.PORTAL.key)  -> {

                getPortalData(fieldName.ifEmpty { property })
            }
            property.startsWith(Property.DEPARTMENT.key) -> {

                // The department list has its own cache, refetched when it is empty or NONE, and
                // is mapped by DepartmentListDataMapper.
                if(fieldName==Property.DEPARTMENT_LIST.key){
                   val orgId=orgId
                   val listData= departmentListLiveData.value as ZDExtensionResult<Any>?

                   if(listData==null || listData.status==ZDAPIStatus.NONE){
                       departmentListLiveData = dataSource.executeAsLiveData(
                           DepartmentListFetcher(orgId,null)
                           ,DepartmentListMapper)

                      }

                    mapResult(departmentListLiveData, DepartmentListDataMapper)

                }
                else{

                    getDepartmentData(fieldName.ifEmpty { property })
                }
            }
            property.startsWith(Property.USER.key) -> {

                // User portals are cached like the other sources but returned without mapResult,
                // so callers receive the raw repository result.
                if(fieldName==Property.USER_PORTALS.key){

                    userPortalsLiveData.value
                        ?.let { it as ZDExtensionResult<Any> }
                        ?.takeIf { it.status!=ZDAPIStatus.NONE }
                        ?: run {
                            userPortalsLiveData = dataSource.executeAsLiveData(
                                UserPortalsFetcher
                                ,UserPortalsMapper
                            )
                        }

                    userPortalsLiveData
                }
                else if(fieldName.isEmpty() ){
                    val currentUser=getCurrentUser(orgId)
                    mapResult(currentUser, UserPropertyMapper(property))
                }
                else{

                   val currentUser= getCurrentUser(orgId)

                mapResult(currentUser, UserPropertyMapper(fieldName))
                }
            }
            property== Property.DATABASE.key -> {

                // A non-empty key is sent instead of the queryable value, so only one of the two
                // reaches the fetcher. from and limit are passed through only when present.
                val key = payLoad?.getStringOrNull("key")
                val queryableValue = payLoad?.getStringOrNull("queriableValue") ?: ""
                val data= hashMapOf<String, Any>()

                if(!key.isNullOrEmpty()) { data[PayLoad.KEY.key] = key }
                else{data[PayLoad.QUERYABLE_VALUE.key] = queryableValue}

                payLoad?.getStringOrNull("from")?.let{data[PayLoad.FROM.key]=it}
                payLoad?.getStringOrNull("limit")?.let{data[PayLoad.LIMIT.key]=it}

                  dataSource.executeAsLiveData(
                     ExtensionStorageListFetcher(orgId, extensionId, data)
                    ,ExtensionStorageListMapper
                )
            }

            property== Property.EXTENSION_CONFIG.key -> {
                dataSource.executeAsLiveData(
                    ConfigParamFetcher(orgId, extensionId, null)
                    , ConfigParamListMapper
                )
            }

            property == Property.EXTENSION_DEPARTMENTS.key -> {
                dataSource.executeAsLiveData(
                    VisibleDepartmentIdsFetcher(orgId, extensionId),
                    VisibleDepartmentsDataMapper
                )
            }

            // Extension profiles
            property == Property.EXTENSION_PROFILES.key -> {
                dataSource.executeAsLiveData(
                    VisibleProfileIdsFetcher(orgId, extensionId),
                    ResultDataExtractor
                )
            }

            // Extension users
            property == Property.EXTENSION_USERS.key -> {
                dataSource.executeAsLiveData(
                    VisibleUserIdsFetcher(orgId, extensionId),
                    VisibleUsersDataMapper
                )
            }

            // Custom permissions
            property == Property.EXTENSION_PERMISSIONS.key -> {
                dataSource.executeAsLiveData(
                    CustomPermissionsFetcher(orgId, extensionId),
                    CustomPermissionsDataMapper
                )
            }

            // Extension resource
            property == Property.EXTENSION_RESOURCE.key -> {
                // Without a resourceType in the payload, "fields" is requested.
                val resourceType = payLoad?.getStringOrNull("resourceType") ?: "fields"
                dataSource.executeAsLiveData(
                    ExtensionResourceFetcher(orgId, extensionId, resourceType),
                    ExtensionResourceMapper
                )
            }

            else-> {
                // An unknown property gets a default result set synchronously with setValue, so it
                // is visible to callers at once.
                val result = MutableLiveData<Any>()
                result.setValue(ZDExtensionResult<Any>())
                result
            }

        }
    }

    /**
     * Resolves a portal property from the cached, preloaded or fetched organization and maps it
     * through mapResult.
     */
    fun getPortalData(property: String): MutableLiveData<Any> {

        val orgId= orgId

         organizationLiveData.value
             ?.let { it as ZDExtensionResult<Any> }
             ?.let { result->
                 if(result.status==ZDAPIStatus.NONE){
                     organizationLiveData = dataSource.getOrganization(orgId)
                 }
             }

             ?: run {
                 val organization = config.organization
                 // A preloaded organization is used only when its customDomain is known; otherwise
                 // it is fetched.
                 if (organization != null && organization.customDomain != null) {
                     organizationLiveData.postValue(ZDExtensionResult<Any>().apply {
                         status = ZDAPIStatus.SUCCESS
                         data = organization
                     })
                 } else {
                     organizationLiveData = dataSource.getOrganization(orgId)
                 }
             }

       return mapResult(organizationLiveData) { organizationDetails ->
            organizationDetails as ZDOrganization
            var status= ZDAPIStatus.SUCCESS
            var data: Any? = null

             // Portal name, plan and custom domain map to named fields; any other name falls
             // through to a JSON lookup.
             val handled = when (property) {
                Property.PORTAL_NAME.key -> {

                    data = organizationDetails.portalName
                    true
                }
                Property.PORTAL_PLAN.key -> {

                    data = organizationDetails.edition
                    true
                }
                Property.PORTAL_CUSTOM_DOMAIN_NAME.key -> {

                    data = organizationDetails.customDomain
                    true
                }
                else -> false
            }

            // Other names are looked up on the serialized organization. The PORTAL key returns the
            // whole object when no field has that name, and anything else fails with "Invalid
            // Path".
            if (!handled) {

               val gson = Gson().fromJson(Gson().toJson(organizationDetails), JsonObject::class.java)
                when {
                    gson.has(property) -> {
                        status = ZDAPIStatus.SUCCESS
                        data = gson.get(property) as Any
                    }
                    property == Property.PORTAL.key -> {
                        status = ZDAPIStatus.SUCCESS
                        data = gson
                    }
                    else -> {
                        status = ZDAPIStatus.FAILED
                        data = null
                    }
                }
            }

             ZDExtensionResult<Any>().apply {

               this.status=status
                if(status==ZDAPIStatus.SUCCESS){
                    this.data=data
                }
                else{
                    errorMessage="Invalid Path"
                }
            }
        }
    }

}
