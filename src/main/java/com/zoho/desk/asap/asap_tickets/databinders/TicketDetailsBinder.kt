/*
 * Drives a ticket's detail screen: the header, the bottom action bar, a view pager of conversation
 * and property pages, and the results that come back from the reply, comment, edit and close
 * screens. getZPlatformHeaderData first makes sure picklist translations for the current language
 * are loaded, then runs the ticket fetch action. onTicketFetchSucc starts the field, form, contact
 * and resolution requests on one shared dispatcher group and registers a loaded callback on it.
 * Fields such as isClosed, currentPage, hasBluePrint and firstThread decide which bottom actions
 * show, so every change to them is followed by a re-render of the bottom navigation segment.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalContactsAPI
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.TicketResolution
import com.zoho.desk.asap.api.response.TicketSection
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity
import com.zoho.desk.asap.asap_tickets.repositorys.ContactsListHandler
import com.zoho.desk.asap.asap_tickets.repositorys.TicketDetailsSaveCallback
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldTranslationCallback
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldTranslator
import com.zoho.desk.asap.common.R
import com.zoho.desk.asap.common.databinders.ZDPortalDetailsBinder
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPageContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnDetailUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class TicketDetailsBinder(c : Context) : ZDPortalDetailsBinder(c,ZDPCommonConstants.TICKETS_ID) {

    /**
     * Assigned in init from the tickets manager, so it is ready before any fetch method runs.
     */
    internal lateinit var apiRepository: TicketsRepository
    private val ticketUtil : DeskTicketsManager = DeskTicketsManager.getInstance()
    /**
     * Holds the CC contacts resolved from the ticket's secondary contact ids; they are passed as
     * JSON to the pager pages and to the reply, comment and edit screens.
     */
    internal var secondaryContacts : ArrayList<ASAPContact> = arrayListOf()
    internal var dispatcherGrp : ASAPDispatcherGroup = ASAPDispatcherGroup()
    /**
     * closedStatus and openStatus are the status strings written into ticketResponse when
     * updateTheStatusToProperties changes isClosed.
     */
    internal var closedStatus :String? = null
    internal var openStatus :String? = null
    internal var isOnHold :Boolean = false
    internal var isClosed : Boolean = false
    internal var ticketId: String? = null
    internal var ticketRes : TicketResolution? = null
    internal var ticketResponse: Ticket? = null
    internal var canEnableCC = false
    /**
     * Starts as an empty map, so the first successful ticket fetch always triggers
     * fetchTicketFields.
     */
    internal var ticketFieldsList : LinkedHashMap<String, TicketField>? = linkedMapOf()
    private var replyIconData: ZPlatformViewData? = null
    internal var ticketSectionsList: ArrayList<TicketSection>? = null
    private var priorityView: ZPlatformViewData? = null
    /**
     * Stays -1 until onPageSelected runs, so both bottom holders that depend on the page stay
     * hidden at first.
     */
    private var currentPage : Int = -1
    internal var ticketNumber : String? = null
    /**
     * The first thread of the conversation, parsed from the "firstThread" result; its draft flag
     * turns the reply action into an edit-draft action.
     */
    private var firstThread : TicketThreadEntity? = null
    private var ticketChannel: String?=null
    private var hasBluePrint = false
    private var isLayoutClosed = false
    private var isDeptClosed = false
    private var isTicketPreview = false

    private val tanslationUtil: TicketFieldTranslator = TicketFieldTranslator.getInstance(getContext())

    init {
        apiRepository = DeskTicketsManager.getInstance().getAPIRepoInstance(getContext())
    }

    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        detailUIHandler: ZPlatformOnDetailUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler

    ) {
        // Paired with getBundleForBackPress, which supplies the needRefresh flag on back press.
        setNeedToPassDataOnBackPress(true)
        val configuration = DeskTicketsManager.getInstance().getTicketConfiguration()
        // A missing ticket configuration leaves search allowed.
        setSearchAvailable(configuration?.isTicketDetailSearchAllowed() ?: true)
        super.initialize(arguments, onSuccess, onFail, detailUIHandler, navigationHandler)
        onSuccess()
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.container)
        // Arguments are read after the segments are rendered; ticketId is later used for the
        // resolution fetch, close request and every bundle passed on.
        ticketId = arguments?.getString("ticketId")
        ticketNumber = arguments?.getString("ticketNumber")
        ticketChannel = arguments?.getString("ticketChannel")
        // A known number sets the title at once, e.g. "1024" gives "#1024"; otherwise
        // onTicketFetchSucc sets it from the fetched ticket.
        ticketNumber?.let { setScreenTitle("#$it") }
        // getBoolean without a default returns false when the key is absent, so the elvis fallback
        // only applies when the arguments bundle itself is null.
        isTicketPreview = arguments?.getBoolean("isPreview") ?: isTicketPreview
        isDeptClosed = arguments?.getBoolean("isDeptFinished",false) ?: isDeptClosed
        isLayoutClosed = arguments?.getBoolean("isLayoutFinished",false) ?: isLayoutClosed
    }

    override fun retryAction() {
        super.retryAction()
        getUiHandler()?.refresh()
    }

    /**
     * Called after the ticket loads. Each request below calls enter on dispatcherGrp and gives it
     * to callbacks that leave it, and the loaded callback is registered with notify last, after
     * all of them have started.
     */
    internal fun onTicketFetchSucc(deskTicketDetailResponse: Ticket, onHeaderSuccess : (ZPlatformContentPatternData) -> Unit ) {
        if (ticketNumber == null) {
            setScreenTitle("#" + deskTicketDetailResponse.getTicketNumber())
            getScreenTitleViewData()?.setData(getScreenTitle())
            getScreenTitleViewData()?.let {
                getUiHandler()?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar, it)
            }
        }

        // Fields are fetched only when the field map is null or empty, so a refresh after a first
        // load does not refetch them.
        val needCallFormSections = ticketFieldsList.isNullOrEmpty()
        if(needCallFormSections){
            fetchTicketFields(dispatcherGrp, deskTicketDetailResponse.getDepartmentId(), deskTicketDetailResponse.getLayoutId())
        }

        // The form sections are fetched only when the sections list is null or empty.
        val needCallTicketFields = ticketSectionsList.isNullOrEmpty()
        if(needCallTicketFields) {
            fetchTicketForm(dispatcherGrp, deskTicketDetailResponse.getDepartmentId(), deskTicketDetailResponse.getLayoutId())
        }

        // A blueprint ticket keeps the close action hidden in bindBottomNavigation.
        hasBluePrint = deskTicketDetailResponse.hasBluePrint()
        checkAndFetchContacts(deskTicketDetailResponse)
        // The resolution is requested only when the ticket reports one; the error path still calls
        // leave so the group's count stays balanced.
        if (deskTicketDetailResponse.getResolution() != null) {
            dispatcherGrp.enter()
            TicketsRepository.fetchTicketResolution(this.ticketId, { ticketRes ->
                val dpGroupResult = Pair("ticketResolution", ticketRes)
                this.ticketRes = dpGroupResult.second
                dispatcherGrp.leave()
            }, {
                dispatcherGrp.leave()
            })
        }
        dispatcherGrp.notify(TicketDetailsLoadedCallback(this, deskTicketDetailResponse, onHeaderSuccess))
    }

    /**
     * Enters the group before the request; the group is handed to TicketFormLambda and the error
     * callback leaves it.
     */
    private fun fetchTicketForm(dispatcherGroup: ASAPDispatcherGroup, deptId: String, layoutId: String) {
        dispatcherGroup.enter()
        apiRepository.fetchTicketForm(deptId, layoutId, TicketFormLambda(this, dispatcherGroup), { error ->
            dispatcherGroup.leave()
        })
    }

    private fun fetchTicketFields(dispatcherGroup: ASAPDispatcherGroup, deptId: String, layoutId: String) {
        dispatcherGroup.enter()
        // The map is replaced before the request, so TicketFieldsMapper fills a new map rather
        // than adding to an old one.
        ticketFieldsList = LinkedHashMap()
        apiRepository.fetchTicketFields(deptId, layoutId, TicketFieldsMapper(this, dispatcherGroup), {
            dispatcherGroup.leave()
        })
    }

    /**
     * Joins the ticket's secondary contact ids into one "ids" parameter, e.g. ["11","12"] becomes
     * "11,12", and looks them all up in a single contacts request.
     */
    private fun checkAndFetchContacts(
        deskTicketDetailResponse: Ticket,
        onContactFetched: ((ArrayList<ASAPContact>?) -> Unit)? = null
    ){
        val contactIds = deskTicketDetailResponse.getSecondaryContacts()
        if(contactIds != null && contactIds.isNotEmpty()){
            dispatcherGrp.enter()
            val searchStr = TextUtils.join(",", contactIds)
            val params = HashMap<String, String>()
            params["ids"] = searchStr
            ZDPortalContactsAPI.getContactsByIds(
                ContactsListHandler(
                    SecondaryContactsCallback(this, onContactFetched),
                    TicketDetailsErrorCallback(this, onContactFetched)
                ),
                params
            )
        } else {
            // With no ids the group is not entered and the optional callback gets null at once.
            onContactFetched?.invoke(null)
        }
    }

    //Bottom Navigation View Model Data
    override fun bindBottomNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        // The base class binds the items first; the keys below then override visibility and
        // images.
        super.bindBottomNavigation(items)

        items.forEach { data ->
            when (data.key) {
                "ZPPropertyBottomHolder" -> {
                    // The properties holder shows only on page 1 and the conversation holder only
                    // on page 0, and both are hidden while hideBottomActions is true.
                    data.setHide(!(!hideBottomActions && currentPage == 1))
                }
                "ZPConversationBottomHolder" -> {
                    data.setHide(!(!hideBottomActions && currentPage == 0))
                }
                "zpcloseTicketParentHolder" -> {
                    // The close action is hidden for a closed ticket, a blueprint ticket, or when
                    // a configuration exists and forbids ticket updates; a null configuration
                    // allows it.
                    data.setHide(!(!isClosed && !hasBluePrint) || !(ticketUtil.ticketConfiguration == null || ticketUtil.ticketConfiguration!!.isTicketUpdateAllowed()))
                }
                "zpEditTicketParentHolder" -> {
                    data.setHide(!(ticketUtil.ticketConfiguration == null || ticketUtil.ticketConfiguration!!.isTicketUpdateAllowed()))
                }
                "zpcommenticon" -> {
                    data.setBasicAccessibilityData(getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Options_comment))
                    data.setImageData(null, getDeskCommonUtil().getDrawable(getContext(), R.drawable.zdp_ic_action_comment))
                }
                "zpreplyicon" -> {
                    // The reply label is set only for a thread known not to be a draft; a draft
                    // shows the edit icon instead of the reply icon.
                    if (firstThread?.isDraft == false) {
                        data.setBasicAccessibilityData(getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Options_reply))
                    }
                    data.setImageData(null, getDeskCommonUtil().getDrawable(getContext(), if (firstThread?.isDraft == true) R.drawable.zdp_ic_action_edit else R.drawable.zdp_ic_reply))
                    // Kept so checkAndChangeOption can change this icon later without rebinding
                    // the whole bar.
                    replyIconData = data
                }
                "zpcommentParentHolder" -> {
                    // As with the other parent holders, a null ticket configuration counts as
                    // allowed.
                    data.setHide(!(ticketUtil.ticketConfiguration == null || ticketUtil.ticketConfiguration!!.isCommentAllowed()))
                }
                "zpreplyParentHolder" -> {
                    data.setHide(!(ticketUtil.ticketConfiguration == null || ticketUtil.ticketConfiguration!!.isReplyAllowed()))
                }
                "zpeditPropertiesicon" -> {
                    data.setBasicAccessibilityData(
                            null,
                            null,ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    data.setImageData(null, getDeskCommonUtil().getDrawable(getContext(), R.drawable.zdp_ic_action_edit))

                }
                "zpeditPropertiesDesc" -> {
                    data.setData(getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Options_edit))
                }
                "zpcloseTicketicon" -> {
                    data.setBasicAccessibilityData(getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Accessibility_CloseTicket))
                    data.setImageData(null, getDeskCommonUtil().getDrawable(getContext(), com.zoho.desk.asap.asap_tickets.R.drawable.zdp_ic_ticket_close))
                }
            }
        }
        return items
    }


    /**
     * The wrapped fetch action runs at once when translations for the current language were
     * already fetched; otherwise it is handed to FieldTranslationCallback together with that
     * language code.
     */
    override fun getZPlatformHeaderData(onHeaderSuccess: (ZPlatformContentPatternData) -> Unit, onFail : (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit) {
        val ticketDetailsFetchAction = TicketDetailsFetchAction(this,onHeaderSuccess,onFail)
        val languageCode = tanslationUtil.getLanguageCode()
        // Translations for this language were already fetched
        if (tanslationUtil.fetchedTranslations[tanslationUtil.getLanguageCode()] == true) {
            ticketDetailsFetchAction.invoke()
            return
        }
        val params = HashMap<String, String>()
        params["languageCode"] = languageCode
        ZDPortalTicketsAPI.getTicketFieldsTranslatedValues(
            FieldTranslationCallback(ticketDetailsFetchAction, tanslationUtil, languageCode),
            params
        )
    }

    override fun bindItems(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {
        // The ticket is serialised to JSON and read back as a TicketEntity, so fields with
        // matching JSON names are copied without a manual mapping.
        val ticket =
            if (ticketResponse != null) Gson().fromJson<TicketEntity>(Gson().toJson(ticketResponse), object : TypeToken<TicketEntity>(){}.type) else null
        // Before the ticket has loaded the items are returned unchanged.
        if (ticketResponse != null) {
            items.forEach { data ->
                TicketBinderUtil.getInstance(getContext()).renderTicketMeta(ticket, data, true)
                if ("zpPriorityLabel".contentEquals(data.key)) {
                    // Retained so an edit of properties can update the priority text in place.
                    priorityView = data
                    var priority = ticket?.priority
                    // The stored picklist translation for the "priority" field in the current
                    // language replaces the raw value when one exists.
                    val translation = tanslationUtil.database.getPicklistFieldTranslationDao()
                        .getTicketFieldTranslationValue("priority", priority, tanslationUtil.getLanguageCode())
                    if (translation?.fieldTranslatedValue != null) {
                        priority = translation.fieldTranslatedValue
                    }
                    data.setData(priority)
                }
            }
        }
        return items
    }

    // ViewPager

    override fun getZPlatformViewPagerData(
        recordId: String,
        fieldName: String
    ): ArrayList<ZPlatformPageContentPatternData> {
        // The conversation page is always first (position 0) and the properties page, when
        // present, is second (position 1); bindBottomNavigation and triggerAnEvent rely on these
        // positions.
        var viewpagerlist: ArrayList<ZPlatformPageContentPatternData> = arrayListOf()
        var bundle = Bundle()
        bundle.putString("ticketId", ticketId)
        // The resolution and contacts are passed as JSON strings; ticketRes is null until the
        // resolution fetch succeeds.
        bundle.putString("ticketResolution", getGson().toJson(ticketRes))
        bundle.putString("contactsData", getGson().toJson(secondaryContacts))
        bundle.putString("ticketChannel", ticketChannel)
        bundle.putBoolean("isCCEnabled", canEnableCC)
        val listData = ZPlatformPageContentPatternData("threadList", "threadList", bundle, getDeskCommonUtil().getString(getContext(),com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Ticket_Label_conversaiton))
        viewpagerlist.add(listData)

        val tktConfig = DeskTicketsManager.getInstance().ticketConfiguration
        // A null configuration allows the properties page; only an explicit refusal limits the
        // pager to one page.
        if(tktConfig != null && !tktConfig!!.isTicketPropertiesAllowed()){
            return viewpagerlist
        }

        // A new bundle is used so the properties page receives no conversation-only keys.
        bundle = Bundle()
        bundle.putString("ticketId", ticketId)
        bundle.putString("ticketDetails", getGson().toJson(ticketResponse))
        bundle.putString("contactsData", getGson().toJson(secondaryContacts))
        bundle.putBoolean("isClosed", isClosed)
        bundle.putBoolean("isOnHold", isOnHold)
        val propertiesData = ZPlatformPageContentPatternData("propertyDetail", "propertyDetail", bundle, getDeskCommonUtil().getString(getContext(),com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Ticket_Label_properites))
        viewpagerlist.add(propertiesData)
        return viewpagerlist

    }

    override fun onPageSelected(recordId: String, fieldName: String, position: Int) {
        super.onPageSelected(recordId, fieldName, position)
        // Re-rendering the bottom bar applies the page-dependent holder visibility for the new
        // position.
        currentPage = position
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
    }

    override fun triggerAnEvent(
        eventName: ZDPEvents.EventName,
        eventScreen: ZDPEvents.EventScreen?,
        eventSource: ZDPEvents.EventSource?,
        eventData: String?
    ) {
        var curScreen = eventScreen
        if(eventScreen == null) {
            // A missing screen is inferred from the page: 0 maps to the conversation screen, and
            // every other value, including the initial -1, maps to properties.
            curScreen = if(currentPage == 0) ZDPEvents.EventScreen.TICKET_CONVERSATION else ZDPEvents.EventScreen.TICKET_PROPERTIES
        }
        super.triggerAnEvent(eventName, curScreen, eventSource, eventData)
    }

    // ResultData

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        when (requestKey) {
            "editDraft", "zpComment", "zpReply" -> {
                // A missing "addEditRes" value means nothing was sent, and the result is ignored.
                if (data?.getString("addEditRes") != null) {
                    val contactsId = data.getString("contactsData")
                    if (contactsId != null) {
                        // The contacts are replaced, not merged, and the new list is forwarded
                        // under two request keys so the conversation and properties pages both
                        // receive it.
                        secondaryContacts.clear()
                        secondaryContacts.addAll(
                                getGson().fromJson<Collection<ASAPContact>>(contactsId, object : TypeToken<ArrayList<ASAPContact>>() {}.type)
                        )
                        val bundle = Bundle()
                        bundle.putString("contactsData", contactsId)
                        getNavHandler()?.setResult("contactsDataToConversation", bundle)
                        getNavHandler()?.setResult("contactsData", bundle)
                    }

                    // convType defaults to 1; only 0 carries a conversation entity, and a
                    // non-draft one reopens a closed ticket through
                    // updateTheStatusToProperties(false).
                    val convType = data.getInt("convType", 1)
                    if (convType == 0) {
                        val entity = getGson().fromJson(data.getString("conversation", ""), TicketThreadEntity::class.java) as TicketThreadEntity
                        if (!entity.isDraft) {
                            updateTheStatusToProperties(false)
                        }
                    }
                    // The whole result bundle is forwarded to the conversation page.
                    getNavHandler()?.setResult("ticketResolution", data)
                }
            }
            "zpEditProperties" -> {
                // A null result bundle is dropped before anything is changed.
                if (data == null) return
                data.getString("ticketDetails")?.let {
                    val tktResponse = getGson().fromJson(it, Ticket::class.java)
                    // The edited ticket replaces the cached response; contacts are cleared and
                    // refetched from its secondary contact ids.
                    this.ticketResponse = tktResponse as Ticket?
                    secondaryContacts.clear()
                    ticketResponse?.let { tktDetails ->
                        checkAndFetchContacts(tktDetails, ComposeFragment(this))

                        priorityView?.let { pView ->
                            pView.setData(ticketResponse?.priority ?: "-None-")
                            getUiHandler()?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.collapsingHeader, pView)
                        }
                        getNavHandler()?.setResult("ticketPropertiesReqKey",data)
                    }
                    // Marks the list for refresh; the flag reaches the caller on back press.
                    setNeedRefresh(true)
                }
            }
            "firstThread" -> {
                data?.getString("firstThread")?.let {
                    checkAndChangeOption(it)
                }
                // needRefresh is OR-ed with the incoming flag, so once set it stays true.
                setNeedRefresh(needRefresh || data?.getBoolean("needRefresh", false) ?: false)
            }
            "zpCloseTicket" -> {
                val res = data?.getString("alertRes")
                // The ticket is closed only when the alert returns "zdp_alert_ok"; any other
                // answer or a null bundle does nothing.
                if(res == "zdp_alert_ok") {
                    handleCloseTicket()
                }
            }
            "isClosed" -> {
                data?.getBoolean("isClosed")?.let {
                    updateTheStatusToProperties(it)
                }
            }
        }
    }

    /**
     * The request always sends status "Closed"; the save callback gets closedStatus, or "Closed"
     * when that is null. ticketId!! throws if no ticket id is known.
     */
    private fun handleCloseTicket(){
        val params = HashMap<String, Any>()
        params["status"] = "Closed"
        ZDPortalTicketsAPI.updateTicket(
            TicketDetailsSaveCallback(apiRepository, ticketId!!, closedStatus ?: "Closed", CloseTicketLambda(this), CloseTicketErrorHandler(this)),
            ticketId,
            params,
            null
        )
    }

    /**
     * Only a real change flips isClosed and rewrites the status; e.g. with isClosed true, passing
     * false sets it false and writes openStatus. Passing the current state changes nothing, yet
     * the status is still published and the bar re-rendered.
     */
    internal fun updateTheStatusToProperties(curIsClosed : Boolean) {
        if(isClosed && !curIsClosed) {
            isClosed = false
            ticketResponse?.setStatus(openStatus)
        } else if(!isClosed && curIsClosed) {
            isClosed = true
            ticketResponse?.setStatus(closedStatus)
        }

        getNavHandler()?.setResult("ticketStatusUpdate", Bundle().apply {
            putBoolean("isClosed", isClosed)
            putString("ticketStatus", ticketResponse?.getStatus())
        })
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
    }

    //doPerform

    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        var key = actionKey
        when(actionKey) {
            "zpCloseTicket" -> {
                // Closing first opens the alert dialog; its answer returns through onResultData
                // under the same "zpCloseTicket" key.
                getNavHandler()?.startNavigation(
                        ZPlatformNavigationData.invoke().setRequestKey(actionKey).add()
                                .setNavigationKey("asapAlertDialogScreen")
                                .passData(getBundle(key)).build())
            }
            "zpReply","zpComment" -> {
                key = actionKey
                // While the first thread is a draft, reply becomes "editDraft", and its result
                // comes back under that key, which onResultData handles together with reply and
                // comment.
                if(key == "zpReply" && firstThread?.isDraft == true) {
                    key = "editDraft"
                }
                getNavHandler()?.startNavigation(
                        ZPlatformNavigationData.invoke().setRequestKey(key).add()
                                .passData(getBundle(key)).build())
            }
            "zpEditProperties" -> {
                getNavHandler()?.startNavigation(
                        ZPlatformNavigationData.invoke().setRequestKey(actionKey)
                                .passData(getBundle(actionKey)).build())
            }
        }
    }

    /**
     * The base bundle always gets ticketId, except for reply-type keys, which return a separate
     * bundle built by TicketBinderUtil.
     */
    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        bundle.putString("ticketId", ticketId)
        when (actionKey) {
            "zpComment", "zpReply","editDraft" -> {
                // "-1" is passed when no ticket id is known.
                return TicketBinderUtil.getInstance(getContext()).passDataToTicketReply(actionKey, ticketId ?: "-1", firstThread, null, canEnableCC, secondaryContacts, ticketChannel)
            }
            "zpEditProperties" -> {
                bundle.putString("contactsData", getGson().toJson(secondaryContacts))
                bundle.putString("ticketDetails", getGson().toJson(ticketResponse))
            }
            "zpCloseTicket" -> {
                bundle.putString("alertMsg", getDeskCommonUtil().getString(getContext(),com.zoho.desk.asap.asap_tickets.R.string.DeskPortal_Tickets_Label_close_ticket_hint))
            }
        }
        return bundle
    }

    //Handle Thread ThreadList

    private fun checkAndChangeOption(response: String) {
        // A JSON null leaves firstThread null and the bar untouched.
        firstThread = getGson().fromJson(response, TicketThreadEntity::class.java) as TicketThreadEntity?
        firstThread?.let {
            // Only the retained reply icon is sent as a partial update; before the bottom bar has
            // been bound replyIconData is null and the list sent is empty.
            val bottomNav = ArrayList<ZPlatformViewData>()
            if (it.isDraft) {
                replyIconData?.let {btnData ->
                    bottomNav.add(btnData)
                    // For a draft the edit icon is shown with accessibility disabled; otherwise
                    // the reply icon and label are set back.
                    btnData.setBasicAccessibilityData(null,null, ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    btnData.setImageData(null, getDeskCommonUtil().getDrawable(getContext(), R.drawable.zdp_ic_action_edit))
                }
            } else {
                replyIconData?.let {
                    bottomNav.add(it)
                    it.setBasicAccessibilityData(getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Options_reply),null,ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY)
                    it.setImageData(null, getDeskCommonUtil().getDrawable(getContext(), R.drawable.zdp_ic_reply))
                }
            }
            getUiHandler()?.updateSegmentItemUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar, bottomNav)
        }
    }

    // Back Icon
    override fun onBackPressed(): Pair<Boolean, Pair<String, Bundle>?>? {
        // In preview mode back pops to the first step still unfinished: department, then layout,
        // and else the property editor.
        if(isTicketPreview) {
            val startNavLogic = if(!isDeptClosed) {
                "ticketDepartmentScreen"
            } else if(!isLayoutClosed){
                "ticketLayoutScreen"
            } else {
                "ticketPropertyEditorScreen"
            }

            getNavHandler()?.setResult("regKeySideMenu", Bundle().apply { putBoolean("resumeFromBackStack",true) })
            getNavHandler()?.startNavigation(ZPlatformNavigationData.Builder().popUpTo(startNavLogic).build())
            // Returns true with no result, as the navigation was already started here.
            return Pair(true,null)
        }
        // Outside preview the parent tickets widget is told whether it must refresh before the
        // default back handling runs.
        getNavHandler()?.setParentResult("ticketsWidgetRefresh",
                Bundle().apply {
                    putBoolean("needRefresh", needRefresh)
                })
        return super.onBackPressed()
    }

    /**
     * Carries the same needRefresh flag that is collected from the result handlers in
     * onResultData.
     */
    override fun getBundleForBackPress(): Bundle {
        return Bundle().apply {
            putBoolean("needRefresh", needRefresh)
        }
    }

}
