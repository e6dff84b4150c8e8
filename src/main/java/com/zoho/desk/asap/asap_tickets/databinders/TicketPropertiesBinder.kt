/*
 * Shows the properties of one ticket as a list of rows. initialize reads the ticket, its secondary
 * contacts and its closed and on-hold flags from the page bundle, then subscribes to results from
 * other screens. getZPlatformListData requests whatever is not cached yet (field definitions, form
 * sections, layout rules, attachments) under one ASAPDispatcherGroup and passes a
 * TicketDataBuilder to its notify. bindListItem then fills each row's views from that row's
 * FieldItem. onResultData updates the shared state when contacts, status or ticket details change
 * and re-renders only the affected rows, or clears the cached list to force a rebuild.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.api.response.LayoutRule
import com.zoho.desk.asap.api.response.LayoutRuleAction
import com.zoho.desk.asap.api.response.LayoutRuleFieldCondition
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.TicketSection
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldConditionEvaluator
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldTranslator
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.common.databinders.ZDPortalListBinder
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.common.utils.ZDPAttachmentListData
import com.zoho.desk.asap.common.utils.ZDPAttachmentStatus
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

/**
 * The internal fields are open to the callback objects in this module, which receive this binder
 * as their first argument, so they can read and fill the caches below.
 */
class TicketPropertiesBinder(c: Context) : ZDPortalListBinder(c, ZDPCommonConstants.TICKETS_ID) {

    /**
     * Repository taken from the tickets manager singleton; every fetch below and the department
     * name cache go through it.
     */
    private var apiRepository: TicketsRepository = DeskTicketsManager.getInstance().getAPIRepoInstance(getContext())

    private val ticketIdFieldId = "ticketId"

    /**
     * Stays null until the form is loaded; a null or empty value makes getZPlatformListData
     * request the form again.
     */
    internal var ticketSectionsList: ArrayList<TicketSection>? = null
    /**
     * Keyed by field id, because getPropertyValue looks defaults up with field.id.
     * fetchTicketFields replaces it with an empty map before each request, and an empty map
     * triggers that request.
     */
    internal var ticketFieldsList: LinkedHashMap<String, TicketField> = LinkedHashMap()
    /**
     * An empty list makes getZPlatformListData fetch the layout rules.
     */
    internal var layoutRulesList: ArrayList<LayoutRule> = ArrayList()
    /**
     * Attachment rows; updateDownloadProgress finds entries here by matching uniqueId with the
     * attachment id, and an empty list triggers a new attachment fetch.
     */
    internal var attachList: ArrayList<ZPlatformContentPatternData> = ArrayList()

    private var ticketUtil = DeskTicketsManager.getInstance()
    internal var ticketDetails: Ticket? = null
    internal var ticketId: String? = null
    /**
     * Status received from the status-update result; it overrides the status inside any ticket
     * JSON parsed later, so a reload does not bring back an older status.
     */
    private var ticketCurrentStatus: String? = null
    /**
     * While true, the due date and overdue views are hidden.
     */
    private var isClosed = false
    /**
     * Controls whether the onHoldTime row is visible; it is reset to false when the ticket gets
     * closed.
     */
    private var isOnHold = false
    /**
     * The same list instance is handed to ccChipListBinder, so it is cleared and refilled in place
     * rather than replaced.
     */
    private var secondaryContacts = ArrayList<ASAPContact>()
    /**
     * Placeholder shown for an empty property; the due date holder hides when a row's label equals
     * it.
     */
    internal val emptyValue: String = "-"
    /**
     * When set, these rows are re-rendered individually through updateData after a status change.
     */
    internal var statusViewData: ZPlatformContentPatternData? = null
    internal var onHoldSinceData: ZPlatformContentPatternData? = null
    internal var dueDateData: ZPlatformContentPatternData? = null

    /**
     * Created in initialize, so bindListItem and the contactsData result must not run before
     * initialize.
     */
    private lateinit var ccChipListBinder: ChipListBinder

    /**
     * When set, only this row is re-rendered after the contact list changes.
     */
    internal var secondaryContactFieldData: ZPlatformContentPatternData? = null
    internal var secondaryContactField: TicketField? = null

    /**
     * One chip binder per multiselect row, keyed by the row's uniqueId, so rebinding a row reuses
     * its binder; cleared when fresh ticket details arrive.
     */
    private var multiSelectValuesBridge = HashMap<String, ChipListFieldBinder>()
    private var tanslationUtil: TicketFieldTranslator = TicketFieldTranslator.getInstance(getContext())


    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {

        // Null when the row is not a field row; every branch below then uses null-safe access and
        // falls through to default handling.
        val commonFieldItem =  data.data as? FieldItem

        // Attachment rows are bound by the attachment helper first and still pass through the
        // per-view loop below.
        if (data.data is ZDPAttachmentListData) {
            getAttachmentUtil().bindAttachments(
                data,
                items
            )
        }
        items.forEach {
            // Generic rendering runs first for every view; the key-specific branches below then
            // override data or visibility.
            TicketBinderUtil.getInstance(getContext()).renderTicketField(it, commonFieldItem)
            when (it.key) {
                "zpsectiontitle" -> {
                    // Section titles are translated from resources; the two English titles map to
                    // fixed resource keys, any other title is used as the key itself, and the
                    // untranslated title is kept when no label is found.
                    val originalTitle = commonFieldItem?.key
                    it.setData(
                        TicketFieldTranslator.getInstance(getContext())
                            .getFieldLabelFromResources(
                                when (originalTitle) {
                                    "Case Information" -> "ticketInformation"
                                    "Additional Information" -> "additionalInformation"
                                    else -> originalTitle
                                }
                            ) ?: originalTitle
                    )
                }

                "zpvaluefield" -> {

                    // The first matching branch wins, so the id and apiName checks take precedence
                    // over the type checks.
                    when {

                        commonFieldItem?.ticketField?.id == "secondaryContacts" -> {
                            it.setListDataBridge(ccChipListBinder)
                        }

                        commonFieldItem?.ticketField?.apiName == "dueDate" -> {
                            var dueDataValue =""
                            // An empty label leaves the value as an empty string; otherwise the
                            // label is converted to display time and then to a full display date.
                            if(!TextUtils.isEmpty(commonFieldItem.label)){
                                dueDataValue =  getDeskCommonUtil().getFullDisplayDate(getContext(), getDeskCommonUtil().getDisplayTime(getContext(),  commonFieldItem.label))
                            }
                            it.setData(dueDataValue)
                        }
                        commonFieldItem?.ticketField?.type == "Boolean" -> {
                            // parseBoolean returns true only for "true" in any letter case, so
                            // "yes" becomes false; a null label passes null.
                            it.setData(rawData = commonFieldItem.label?.let { label -> java.lang.Boolean.parseBoolean(label) })
                        }
                        commonFieldItem?.ticketField?.type == "Multiselect" -> {

                            // A label such as "A;B" becomes the chip list [A, B]. The binder is
                            // built only once per row, so later label changes show only after the
                            // cache is cleared.
                            if(multiSelectValuesBridge[data.uniqueId] == null) {

                                multiSelectValuesBridge[data.uniqueId] = ChipListFieldBinder(
                                    getContext(),
                                    data.uniqueId,
                                    commonFieldItem.label?.let { ArrayList(it.split(";")) },
                                    null
                                )
                            }

                            it.setListDataBridge(multiSelectValuesBridge[data.uniqueId])
                        }

                        commonFieldItem?.ticketField?.type == "Picklist" -> {

                            // Nested picklists go through the translator; others look up a stored
                            // translation by apiName, raw value and language code, and fall back
                            // to the raw label.
                            if (commonFieldItem.ticketField?.isNested == true) {
                                it.setData(tanslationUtil.getPickListLabel(
                                    commonFieldItem.ticketField?.apiName,
                                    commonFieldItem.label))

                            } else {

                                val pickListLabel = tanslationUtil.database.getPicklistFieldTranslationDao()
                                    .getTicketFieldTranslationValue(
                                        commonFieldItem.ticketField?.apiName,
                                        commonFieldItem.label,
                                        tanslationUtil.getLanguageCode()
                                    )?.fieldTranslatedValue ?: commonFieldItem.label
                                it.setData(pickListLabel)
                            }
                        }

                        else -> it.setData(commonFieldItem?.label)
                    }
                }

                "assigneeImage" -> {
                    // The assignee image is marked decorative for accessibility; the default agent
                    // drawable is passed along with the photo URL.
                    it.setBasicAccessibilityData(
                        accessibilityStatus =  ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    it.setImageData(photoURL = ticketDetails?.assignee?.photoURL, drawable = getDeskCommonUtil().getDrawable(getContext(), R.drawable.zdp_ic_agent_default))
                }

                "fieldHolder" -> {
                    // Only the onHoldTime row depends on the on-hold flag; every other holder
                    // stays visible.
                    it.hide = commonFieldItem?.ticketField?.apiName == "onHoldTime" && !isOnHold
                }

                "dueDateHolder" -> {
                    // Hidden when the ticket has no due date (placeholder label) or is closed.
                    it.hide = commonFieldItem?.label==emptyValue || isClosed
                }

                "overdueValue" -> {
                    it.setData(ticketUtil.getOverdueValue(getContext(),commonFieldItem?.label))
                    // Shown only for an open ticket whose label parses to a time in the past. A
                    // due time one hour ago gives a positive difference and the badge shows; a
                    // future or equal time, or a null label, hides it.
                    it.hide = isClosed || commonFieldItem?.label?.let { label ->  System.currentTimeMillis() - DeskTicketsManager.parseGmtDate(label).time <= 0 } ?: true
                }

                "ccFieldHolder"->{
                    // The cc holder is hidden whenever there are no secondary contacts.
                    it.hide = secondaryContacts.isEmpty()
                }
            }
        }
        return items
    }



    override fun initialize(
        pageData: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        listUIHandler: ZPlatformOnListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(pageData, onSuccess, onFail, listUIHandler, navigationHandler)
        // Success is reported before any state is read from the bundle.
        onSuccess()
        // The three keys subscribed here are the ones handled in onResultData.
        getNavHandler()?.subscribeForResult("contactsData")
        getNavHandler()?.subscribeForResult("ticketStatusUpdate")
        getNavHandler()?.subscribeForResult("ticketPropertiesReqKey")
        ticketId = pageData?.getString("ticketId")

        // Bundle values are read only when the UI handler reports no saved instance state.
        if (getUiHandler()?.savedInstanceState == null) {
            if (pageData != null) {
                pageData.getString("contactsData")?.let { contactData ->
                    secondaryContacts.clear()
                    // Replaces the contents of the shared list that ccChipListBinder will receive
                    // below.
                    secondaryContacts.addAll(
                        getGson().fromJson<ArrayList<ASAPContact>>(
                            contactData,
                            object : TypeToken<ArrayList<ASAPContact>>() {}.type
                        )
                    )
                }
            }

            if (pageData != null) {
                pageData.getString("ticketDetails")
                    ?.let { ticketDetailsData ->
                        ticketDetails = getGson().fromJson(ticketDetailsData, Ticket::class.java)
                        // Any status already received through a result takes precedence over the
                        // one in the JSON.
                        ticketDetails?.status = ticketCurrentStatus ?: ticketDetails?.status
                    }
            }

            if (pageData != null) {
                // getBoolean yields false when the key is absent.
                isClosed = pageData.getBoolean("isClosed")
            }

            if (pageData != null) {
                isOnHold = pageData.getBoolean("isOnHold")
            }
        }
        // Built after the contacts are loaded, and it shares the same list instance with this
        // binder.
        ccChipListBinder = ChipListBinder(
            getContext(),
            secondaryContacts,
            false,
            null
        )
        getUiHandler()?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
    }

    override fun onResultData(requestKey: String, bundleData: Bundle?) {
        super.onResultData(requestKey, bundleData)
        when (requestKey) {
            "contactsData" -> {
                // Replaces the contacts in place, pushes them to the chip binder and refreshes
                // only the cc row if it is known.
                bundleData?.getString("contactsData")?.let { contactsData ->
                    secondaryContacts.clear()
                    secondaryContacts.addAll(
                        getGson().fromJson<ArrayList<ASAPContact>>(
                            contactsData,
                            object : TypeToken<ArrayList<ASAPContact>>() {}.type
                        )
                    )
                    ccChipListBinder.updateContacts(secondaryContacts)
                    secondaryContactFieldData?.let {
                        getUiHandler()?.updateData(it)
                    }
                }
            }

            "ticketStatusUpdate" -> {
                var statusResult =  bundleData?.getString("ticketStatus")
                bundleData?.let {
                    // A missing flag reads as false, which counts as reopened.
                    val isClosedLocal = it.getBoolean("isClosed")

                    // Closing an on-hold ticket clears on-hold and re-renders that row so its
                    // holder hides.
                    if(isOnHold && isClosedLocal) {
                        isOnHold = false
                        onHoldSinceData?.let {
                            getUiHandler()?.updateData(it)
                        }
                    }
                    // The net effect is that isClosed takes the value of isClosedLocal.
                    if (isClosed && !isClosedLocal) {
                        isClosed = false
                    } else if (!isClosed && isClosedLocal) {
                        isClosed = true
                    }
                    // Saved so that later ticket JSON parsed in initialize or on refresh keeps
                    // this status.
                    ticketCurrentStatus = statusResult
                    ticketDetails?.status = statusResult
                    statusViewData?.let {
                        (it.data as? FieldItem)?.label = statusResult
                        getUiHandler()?.updateData(it)
                    }
                    dueDateData?.let {
                        getUiHandler()?.updateData(it)
                    }
                }
            }

            "ticketPropertiesReqKey" -> {
                // Fresh details clear the chip cache and the current list, so getZPlatformListData
                // does not return the cached rows. Cached fields, sections and rules are kept, and
                // only the pieces that are still missing are fetched again.
                bundleData?.getString("ticketDetails")?.let {
                    ticketDetails = getGson().fromJson(it, Ticket::class.java)
                    ticketDetails?.status = ticketCurrentStatus ?:  ticketDetails?.status
                    multiSelectValuesBridge.clear()
                    getCurrentListData().clear()
                    getUiHandler()?.refresh()
                }
            }

        }

        // The document writer started in doPerform returns its intent under this key; the row is
        // marked as downloading and the file is then written through the handlers.
        if (requestKey == "zpAttachmentDownload") {
            val intent =
                bundleData?.get("ZPlatformResultIntent") as Intent?
            if (intent != null) {
                (getSelectedItem()?.data as? ZDPAttachmentListData)?.let { attachment ->
                    updateDownloadProgress(
                        ZDPAttachmentStatus.DOWNLOADING,
                        attachment.attachmentData!!.attachment.id
                    )
                    getAttachmentUtil().checkAndDownloadFile(
                        attachment.attachmentData!!,
                        onFailed = AttachmentDownloadErrorHandler(
                            this,
                            attachment.attachmentData!!
                        ),
                        onDownloaded = TicketAttachmentDownloadHandler(
                            this,
                            attachment.attachmentData!!,
                            intent
                        )
                    )
                }
            }
        }
    }

    private fun fetchTicketFields(
        asapDispatcherHelper: ASAPDispatcherGroup,
        deptId: String,
        layoutId: String
    ) {
        // Enters the group before the request, so the builder passed to notify waits for this
        // request; the group itself is handed to both callbacks.
        asapDispatcherHelper.enter()
        // Clears old definitions so that the success callback fills a fresh map.
        ticketFieldsList = LinkedHashMap()
        this.apiRepository.fetchTicketFields(
            deptId,
            layoutId,
            TicketFieldsLoadedCallback(this, asapDispatcherHelper),
            DispatcherLeaveOnFailure(asapDispatcherHelper)
        )
    }

    private fun fetchTicketForm(
        asapDispatcherHelper: ASAPDispatcherGroup,
        deptId: String,
        layoutId: String
    ) {
        asapDispatcherHelper.enter()
        this.apiRepository.fetchTicketForm(
            deptId,
            layoutId,
            TicketFormCallback(this, asapDispatcherHelper),
            LookupFailureLeaver(asapDispatcherHelper)
        )
    }

    private fun fetchLayoutRules(
        asapDispatcherHelper: ASAPDispatcherGroup,
        deptId: String,
        layoutId: String
    ) {
        asapDispatcherHelper.enter()
        // Only a success callback is passed to this request.
        this.apiRepository.fetchLayoutRules(
            deptId, layoutId, LayoutRulesCallback(
                this,
                asapDispatcherHelper
            )
        )
    }

    private fun fetchTicketAttachments(
        asapDispatcherHelper: ASAPDispatcherGroup
    ) {
        asapDispatcherHelper.enter()
        // ticketId comes from the page bundle and may be null here.
        this.apiRepository.getTicketAttachments(
            ticketId,
            TicketAttachmentsLoader(this, asapDispatcherHelper),
            GroupLeaveOnFailure(asapDispatcherHelper)
        )
    }

    /**
     * Apply pass (isReverse false) acts when the expression is true: listed fields get hasOptions
     * false (shown), listed sections get isHidden false and listed mandatory fields get isSelected
     * true. Undo pass (isReverse true) acts when it is false and writes the opposite values.
     * Fields are matched by map key, sections by the FieldItem's key, and the matching template
     * item gets the same values.
     */
    private fun applyLayoutRules(
        expression: String,
        expAssertions: ArrayList<Int>?,
        layoutRuleAction: LayoutRuleAction?,
        templateViewDataByKey: HashMap<String, FieldItem>,
        fieldsToRender: LinkedHashMap<String, ZPlatformContentPatternData>,
        isReverse: Boolean
    ) {
        val action = layoutRuleAction
        if (action != null) {
            val showFields: ArrayList<String> = action.getShowFields() ?: ArrayList()
            val showSections: ArrayList<String> = action.getShowSections() ?: ArrayList()
            val requiredFields: ArrayList<String> = action.getSetMandatoryFields() ?: ArrayList()
            val value = DeskTicketsManager.evaluateBooleanExpression(expression, expAssertions)
            // For example, in the undo pass a false expression gives value false, so the condition
            // passes and listed fields get hasOptions true, which hides them.
            if (if (isReverse) !value else value) {
                for (key in fieldsToRender.keys) {
                    val data = fieldsToRender[key]
                    val fieldItem = data?.data as? FieldItem

                    fieldItem?.let {
                        val showFieldIndex = showFields.indexOf(key)
                        val showSectionIndex = showSections.indexOf(fieldItem.key)
                        val reqFieldsIndex = requiredFields.indexOf(key)
                        if (showFieldIndex != -1) {
                            fieldItem.hasOptions = !value
                            templateViewDataByKey[key]?.hasOptions = !value
                        }

                        if (showSectionIndex != -1) {
                            fieldItem.isHidden = !value
                            templateViewDataByKey[key]?.isHidden = !value
                        }
                        if (reqFieldsIndex != -1) {
                            fieldItem.isSelected = value
                            templateViewDataByKey[key]?.isSelected = value
                        }
                    }
                }
            }
        }
    }


    internal fun checkAndValidateForLayoutRules(
        layoutRulesList: java.util.ArrayList<LayoutRule>,
        templateViewDataByKey: HashMap<String, FieldItem>,
        fieldsToRender: LinkedHashMap<String, ZPlatformContentPatternData>
    ): ArrayList<ZPlatformContentPatternData> {

        // Visible views are recorded before the rules run, so a change in visibility can be
        // detected afterwards.
        val viewListBeforeExecution =
            TicketBinderUtil.getInstance(getContext()).getCurrentVisibleViewsIntheForm(
                fieldsToRender
            )
        val fieldConditionEvaluator = FieldConditionEvaluator(getContext())
        // Assertions are indexed by a running count of conditions over all rules in list order;
        // both passes below walk the same order and restart at zero, so each condition gets its
        // own entry.
        val assertionMap = fieldConditionEvaluator.evaluateLayoutRules(
            layoutRulesList,
            templateViewDataByKey as HashMap<String, FieldItem?>
        )

        var conditionIndex = 0

        // First pass undoes the actions of conditions that do not hold
        for (rule in layoutRulesList) {
            rule.getFieldConditions()?.forEach { fieldCondition: LayoutRuleFieldCondition ->
                applyLayoutRules(
                    fieldCondition.getPattern(),
                    assertionMap[conditionIndex],
                    fieldCondition.getActions(),
                    templateViewDataByKey,
                    fieldsToRender,
                    true
                )
                conditionIndex++
            }
        }

        conditionIndex = 0

        // Second pass applies the actions of conditions that hold
        for (rule in layoutRulesList) {
            rule.getFieldConditions()?.forEach { fieldCondition: LayoutRuleFieldCondition ->
                applyLayoutRules(
                    fieldCondition.getPattern(),
                    assertionMap[conditionIndex],
                    fieldCondition.getActions(),
                    templateViewDataByKey,
                    fieldsToRender,
                    false
                )
                conditionIndex++
            }
        }

        val viewListAfterExecution =
            TicketBinderUtil.getInstance(getContext()).getCurrentVisibleViewsIntheForm(
                fieldsToRender
            )

        // True when any view appeared or disappeared during the two passes.
        var isVisibilityChanged = viewListBeforeExecution.any { (key, _) ->
            key !in viewListAfterExecution && true
        }.or(
            viewListAfterExecution.any { (key, _) ->
                key !in viewListBeforeExecution && true
            }
        )

        // Rules may depend on fields whose visibility just changed, so evaluate again
        if (isVisibilityChanged) {
            // The result of the nested call is discarded; it changes the same items in place, so
            // the filter below sees the final state. Recursion stops once a round leaves
            // visibility unchanged.
            checkAndValidateForLayoutRules(layoutRulesList, templateViewDataByKey, fieldsToRender)
        }

        // Drops hidden fields and section headers that are left without visible fields
        val filteredList = ArrayList<ZPlatformContentPatternData>()
        // Items with multiSelect true act as section headers here. For example, header A, a hidden
        // field, header B, a visible field gives [B, field]: A is dropped because no field after
        // it was visible.
        var prevField: ZPlatformContentPatternData? = null
        var sectionHasVisibleField = false
        fieldsToRender.forEach { (_, item) ->
            val commonFieldItem: FieldItem? = item.data as? FieldItem
            // Reaching a new header settles the previous one, which is removed if its section had
            // no visible field.
            if(commonFieldItem?.multiSelect == true && prevField != item) {
                if(!sectionHasVisibleField) {
                    filteredList.remove(prevField)
                }
                prevField = item
                sectionHasVisibleField = false
            }
            // hasOptions marks a hidden field and isHidden a hidden section.
            val hidden = (commonFieldItem?.hasOptions == true || commonFieldItem?.isHidden == true)
            if(!hidden) {
                if(commonFieldItem?.multiSelect != true) {
                    sectionHasVisibleField = true
                }
                filteredList.add(item)
            }
        }
        // The last section is not followed by another header, so it is settled here.
        if(!sectionHasVisibleField) {
            filteredList.remove(prevField)
        }

        return filteredList
    }


    override fun doPerform(actionKey: String, dataObject: ZPlatformPatternData?) {
        super.doPerform(actionKey, dataObject)

        // Opens the preview screen with the bundle from getBundle, which holds the attachment list
        // and the tapped position.
        if (actionKey == "onAttachmentClick") {
            getZdpCommonUtil().triggerAttachmentEvent(false, 6)
            getNavHandler()?.startNavigation(
                ZPlatformNavigationData
                    .invoke()
                    .add()
                    .setNavigationKey("asapAttachmentPreviewBaseScreen")
                    .passData(getBundle(actionKey))
                    .build()
            )
        } else if (actionKey == "zpAttachmentDownload") {
            getZdpCommonUtil().triggerAttachmentEvent(true, 6)
            val attachment = getSelectedItem()?.data as? ZDPAttachmentListData
            if (attachment != null) {
                attachment.attachmentData?.attachment?.let {
                    getNavHandler()?.startNavigation(
                        ZPlatformNavigationData
                            .invoke()
                            .setRequestKey(actionKey)
                            .setNavigationKey("startDocumentWriter")
                            .setDocumentWriterData(
                                it.name,
                                getDeskCommonUtil().getAttachmentType(it.name) ?: "document/*"
                            )
                            .build()
                    )
                }
            }
        }
    }

    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)
        // Adds the serialized attachment list and, when an attachment row is selected, its
        // position for the preview screen.
        if (actionKey == "onAttachmentClick") {
            bundle.putString(
                "attachmentPreviewData",
                getAttachmentUtil().parseAttachmentsFromPatternData(
                    attachList
                )
            )
            val attachment = getSelectedItem()?.data as? ZDPAttachmentListData
            if (attachment != null) {
                bundle.putInt(
                    "selectedAttachment",
                    attachment.attachmentData!!.attachPos
                )
            }
        }
        return bundle
    }

    override fun getZPlatformListData(
        onListSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        searchText: String?,
        isFromLoadMore: Boolean
    ) {
        // A normal load with rows already built returns them without any request; only load-more
        // goes past this point when rows exist.
        if (!isFromLoadMore && getCurrentListData().isNotEmpty()) {
            onListSuccess(getCurrentListData())
            return
        }

        // Each missing piece adds one request to the group; notify receives the builder that works
        // with the filled caches.
        ticketDetails?.let {
            val asapDispatcherHelper = ASAPDispatcherGroup()

            if (ticketFieldsList.isEmpty()) {
                fetchTicketFields(
                    asapDispatcherHelper,
                    it.departmentId,
                    it.layoutId
                )
            }

            if (ticketSectionsList.isNullOrEmpty()) {
                fetchTicketForm(
                    asapDispatcherHelper,
                    it.departmentId,
                    it.layoutId
                )
            }

            if (layoutRulesList.isEmpty()) {
                fetchLayoutRules(
                    asapDispatcherHelper,
                    it.departmentId,
                    it.layoutId
                )
            }

            if(attachList.isEmpty()){
                fetchTicketAttachments(asapDispatcherHelper)
            }

            asapDispatcherHelper.notify(
                TicketDataBuilder(this, onListSuccess)
            )
        } ?: run {
            // Without ticket details nothing can be fetched, so the failure is reported with code
            // 106.
            setServerErrorHeaderRes(R.string.DeskPortal_Errormsg_tickets_fetch_failure)
            invokeOnFail(
                onFail,
                ZDPortalException(
                    106,
                    "Server exception"
                )
            )
        }
    }


    internal fun updateDownloadProgress(status: ZDPAttachmentStatus, id: String) {
        // Does nothing when no attachment row has that id; otherwise its status changes and only
        // that row is re-rendered.
        attachList.find { it.uniqueId == id }?.let { attachment ->
            (attachment.data as ZDPAttachmentListData).setAttachmentStatus(status)
            getUiHandler()?.updateData(attachment)
        }
    }

    /**
     * The value flag chooses between the "-" placeholder and null for a missing value. Custom
     * fields use the ticket's custom value, then the field's default from ticketFieldsList, then
     * the placeholder; "-None-" or a blank picklist counts as missing, and dates are formatted
     * only when they are real values. For example, a custom picklist holding "-None-" with value
     * true gives "-". Other fields read the ticket response, and the department id is replaced by
     * its portal name from the local cache.
     */
    internal fun getPropertyValue(field: TicketField, details: Ticket?, value: Boolean): String? {
        var propertyValue: String? = emptyValue
        if (field.isCustomField()) {
            propertyValue =
                details?.customFields?.get(field.apiName)
            if (propertyValue.isNullOrEmpty()) {
                propertyValue =
                    ticketFieldsList.get(field.id)?.defaultValue?.toString()
            }
            if (propertyValue.isNullOrEmpty()) {
                // With value false this becomes null, so the date formatting below is skipped as
                // well.
                propertyValue = if (value) emptyValue else null
            }
            field.type?.let { type ->
                when (type) {
                    "Picklist" -> {
                        if (propertyValue == "-None-" || propertyValue?.isBlank() == true) {
                            propertyValue = if (value) emptyValue else null
                        }

                    }

                    "Date" -> {
                        if (!propertyValue.isNullOrEmpty() && propertyValue != emptyValue) {
                            propertyValue =
                                DeskTicketsManager.convertDateToDisplayFormat(propertyValue)
                        }
                    }

                    "DateTime" -> {
                        if (!propertyValue.isNullOrEmpty() && propertyValue != emptyValue) {
                            propertyValue = getDeskCommonUtil().getFullDisplayDate(
                                getContext(),
                                getDeskCommonUtil().getDisplayTime(getContext(), propertyValue)
                            )
                        }
                    }
                }
            }

        } else {
            propertyValue = TicketBinderUtil.getInstance(getContext())
                .getTicketPropValueFromTicketResponse(
                    field.apiName,
                    ticketDetails
                )
            if ("departmentId" == field.apiName) {
                val cache = apiRepository.database.getDepartmentDao()
                val deptName = cache.getDeptNameInCustPortal(details?.departmentId)
                // A department missing from the cache gives null here, which then falls back to
                // the placeholder or null below.
                propertyValue = deptName?.nameInCustomerPortal
            }

            if (propertyValue.isNullOrEmpty()) {
                propertyValue = if (value) {
                    emptyValue
                } else
                    null
            }
        }

        return propertyValue
    }

}
