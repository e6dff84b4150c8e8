/*
 * Runs the add and edit ticket form. It loads fields, templates, accounts, products, layout rules,
 * validation rules, sections and translations in parallel under one dispatcher group. Each row is
 * then kept in patternDataMap by api name, with a FieldItem whose label is the field's value.
 * Every edit reaches changeValueOfTicketProp, which updates the label, refills dependent picklists
 * and reapplies layout rules that show, hide or require fields. Submitting runs checkAndSend,
 * which validates visible rows, builds the request, checks validation rules and sends it by the
 * edit, signed-in or guest captcha path. initialize must run first, since ids, mode and prefill
 * lists come from its arguments.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Patterns
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.ZohoDeskPortalSDK
import com.zoho.desk.asap.api.response.ASAPAccount
import com.zoho.desk.asap.api.response.ASAPAudioCaptcha
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.api.response.ASAPImageCaptcha
import com.zoho.desk.asap.api.response.KBArticle
import com.zoho.desk.asap.api.response.LayoutRule
import com.zoho.desk.asap.api.response.LayoutRuleAction
import com.zoho.desk.asap.api.response.Product
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketCaptchaInfo
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.TicketSection
import com.zoho.desk.asap.api.response.TicketTemplate
import com.zoho.desk.asap.api.response.ValidationRule
import com.zoho.desk.asap.api.response.ValidationRuleAction
import com.zoho.desk.asap.api.response.ValidationRuleCondition
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.repositorys.GuestTicketCreateCallback
import com.zoho.desk.asap.asap_tickets.repositorys.TicketCreateCallback
import com.zoho.desk.asap.asap_tickets.repositorys.TicketDetailsHandler
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.AudioCaptchaPlayer
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldConditionEvaluator
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldTranslator
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.asap.common.databinders.ZDPortalWebViewBinder
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.asap.common.utils.ZDPEvents
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnEditListUIHandler
import com.zoho.desk.platform.binder.core.handlers.ZPlatformOnNavigationHandler
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Binder behind the ticket editor screen. The platform calls initialize, then
 * getZPlatformEditListData for the rows, bindListItem for each row and onListRendered once they
 * are drawn. User actions arrive through the on* callbacks and doPerform. The helper callbacks
 * built with `this` receive the results of the requests it starts.
 */
class AddEditTicketBinder(private var context: Context) : ZDPortalEditListBinder(context) {

    /**
     * Playback speeds cycled by the onChangeSpeed action. currentSpeedIndex points into this list,
     * so the label goes from 1.0x to 0.5x and back to 1.0x.
     */
    private var speeds: ArrayList<Float> = arrayListOf<Float>(1.0f, 0.5f)
    private var apiRepository: TicketsRepository =
        DeskTicketsManager.getInstance().getTicketsRepository(context)
    /**
     * Evaluates layout rules and validation conditions against propertyMap, and converts date and
     * date-time labels to ISO text before sending.
     */
    private var validationUtil: FieldConditionEvaluator =
        FieldConditionEvaluator(context)

    /**
     * Resolves field ids taken from dependency mappings to the keys used in patternDataMap.
     * handleDependencyMapping and resetDependentItems look dependent fields up through it and skip
     * any id it does not hold.
     */
    internal var fieldIdNameMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * One entry per form row in insertion order, keyed by the field api name. That order gives the
     * scroll index of the first invalid field in checkAndSend, and it lets checkAndShowHideSection
     * treat the last entry as the captcha row.
     */
    internal var patternDataMap: LinkedHashMap<String, ZPlatformContentPatternData> =
        LinkedHashMap()

    // UI element and its data
    internal var propertyMap: LinkedHashMap<String, FieldItem> = LinkedHashMap()

    /**
     * System fields a guest may fill in. getZPlatformEditListData starts allowedFields with this
     * list, and isAllowedField accepts any custom field whether or not it is listed.
     */
    private val unauthenticatedFields: ArrayList<String> = arrayListOf(
        "subject",
        "uploads",
        "contactName",
        "phone",
        "email",
        "description",
        "productId",
        "classification",
        "priority",
        "customFields",
        "category",
        "subCategory",
        "captchaText",
        "language"
    )
    /**
     * Replaces the guest list for signed-in users. It has no contactName, email or captchaText
     * entries; email and contactId are filled from the profile in getZPlatformEditListData
     * instead.
     */
    private val authenticatedFields: ArrayList<String> = arrayListOf(
        "subject",
        "uploads",
        "phone",
        "description",
        "productId",
        "classification",
        "priority",
        "customFields",
        "customFields",
        "category",
        "subCategory",
        "language"
    )
    /**
     * Chosen once per data load and read by isAllowedField.
     */
    private var allowedFields: ArrayList<String> = arrayListOf()


    /**
     * Layout rules for the current department and layout. checkAndApplyLayoutRules reads their
     * evaluation results by a running index over every field condition of every rule.
     */
    internal var layoutRulesList: ArrayList<LayoutRule> = arrayListOf()

    internal var ticketUtil: DeskTicketsManager = DeskTicketsManager.getInstance()

    /**
     * Snapshot of the visible rows, taken before layout rules are applied. applyLayoutRules uses
     * it to spot rows that have just become visible, and checkAndApplyLayoutRules compares it with
     * the state afterwards.
     */
    private val currentVisibleViews: HashMap<String, ZPlatformContentPatternData> = HashMap()
    internal var currentTemplatesList: ArrayList<TicketTemplate> = arrayListOf()
    /**
     * Secondary contacts of the ticket being edited. initialize clears and refills this same list
     * object rather than assigning a new one, and that object is the one handed to the chip binder
     * below.
     */
    private var currentContacts: ArrayList<ASAPContact> = arrayListOf()



    /**
     * Chip binder attached to the secondaryContacts edit field in bindListItem. It is built once
     * per binder instance and reused on every bind.
     */
    internal var chipListBinder: ChipListBinder = ChipListBinder(
        context, currentContacts, true, SecondaryEmailErrorCallback(this)
    )


    /**
     * Option picked from the image captcha list. checkAndSend sends it as the answer while the
     * image type is active, and treats an empty value as an invalid captcha.
     */
    internal var selectedImageCaptchaOption = ""

    /**
     * Character-to-entity table filled by intHTMLParse during initialize.
     */
    private val htmlConversionKeys: HashMap<String, String> = HashMap()
    /**
     * Validation rules run by isValidationRuleAppliedNew, only after the per-field checks in
     * checkAndSend have passed.
     */
    internal var currentValidationRules: ArrayList<ValidationRule> = arrayListOf()

    internal var accountsList: ArrayList<ASAPAccount> = arrayListOf()
    internal var productsList: ArrayList<Product> = arrayListOf()

    /**
     * Fields whose prefilled values onListRendered copies into propertyMap and checkAndSend adds
     * to a new ticket's request. It is cleared at each data load, before the form is built.
     */
    internal var hiddenFieldsToCheckForPreFill: ArrayList<TicketField> = arrayListOf()

    /**
     * Both stay "-1" until initialize reads them from the arguments or from the ticket being
     * edited. Every fetch, and the prefill and hidden-field lookups, are keyed by them.
     */
    internal var deptId: String = "-1"
    internal var layoutId: String = "-1"
    /**
     * Both default to true. When one is false, setResultToBinders pops back to the department or
     * layout picker instead of finishing the form. Both are also passed on to the ticket preview.
     */
    private var isDeptClosed = true
    private var isLayoutClosed = true


    /**
     * Translator for field labels and picklist values, used when binding rows and when building
     * picker bundles.
     */
    internal var tanslationUtil: TicketFieldTranslator = TicketFieldTranslator.getInstance(getContext())

    /**
     * Tabs of the captcha type bar, image first and audio second. This matches selectedCaptchaType
     * 0 and 1, which onPageSelected sets from the tab position.
     */
    private var captchaData: ArrayList<ZPlatformContentPatternData> = arrayListOf(
        ZPlatformContentPatternData(
            "1",
            getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Ticket_Field_captcha_image)
        ),
        ZPlatformContentPatternData(
            "2",
            getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Ticket_Field_captcha_audio)
        )
    )

    /**
     * Backs the description web view. checkForDescriptionExtraClass asks it for tag-stripped
     * content before sending.
     */
    private var descWebViewHandler: ZDPortalWebViewBinder =
        ZDPortalWebViewBinder(
            getContext(),
            null,
            onContentChange = DescriptionChangeListener(this)
        )

    /**
     * One chip binder per multiselect row, keyed by the row's uniqueId. It is created on first
     * bind, so later binds reuse it and only refresh its tags.
     */
    private var multiSelectValuesBridge: HashMap<String, ChipListFieldBinder> = HashMap()

    /**
     * Shared change handler passed to every multiselect chip binder.
     */
    private val multiselectOnValuesChange: (String, List<String>) -> Unit =
        FieldValueChangeHandler(this)

    /**
     * In edit mode these fields stay off the form. isAllowedField stores their current ticket
     * values in propertyMap instead.
     */
    private var editTicketFields: ArrayList<String> = arrayListOf("subject", "description", "accountId")

    /**
     * Id and name of the applied template. The id only changes after the user confirms the
     * template alert; until then tempTemplateId holds the pending choice.
     */
    private var currentTemplateId = ""
    private var currentTemplateName = ""

    /**
     * Rows for the text captcha and for the newer image or audio captcha. A non-null captchaField
     * sends refreshCaptcha, showHideCaptchaViews and triggerSendAPI down their captcha paths, and
     * either field makes checkAndShowHideSection skip the last row.
     */
    internal var oldCaptchaField: TicketField? = null
    internal var captchaField: TicketField? = null
    /**
     * Prefill values for the current department and layout, set at the end of initialize. The
     * one-argument isAvailableInPreFillTicketFields searches this list.
     */
    internal var preFillTicketFieldsList: List<PreFillTicketField>? = null

    /**
     * renderCaptcha captures these lateinit captcha views when the captcha row is bound.
     * showHideCaptchaViews, updatePlayPauseButton and the speed action read them, so they may only
     * run after that bind; reading an unset lateinit property throws.
     */
    private lateinit var audioButton: ZPlatformViewData
    internal var audioCaptcha: ASAPAudioCaptcha? = null
    private lateinit var audioCaptchaHolder: ZPlatformViewData
    internal lateinit var audioPlayer: AudioCaptchaPlayer
    private lateinit var audioSpeedController: ZPlatformViewData
    internal lateinit var captchaImageView: ZPlatformViewData
    private lateinit var captchaLoaderHolder: ZPlatformViewData
    internal lateinit var captchaOptionsView: ZPlatformViewData
    internal lateinit var captchaProgressBar: ZPlatformViewData
    private lateinit var captchaRefreshView: ZPlatformViewData
    internal var ccField: TicketField? = null
    /**
     * Picked account and product ids. checkAndSend writes them into the request in place of the
     * labels shown on the form.
     */
    internal var currentAccountId: String? = null
    private var currentCaptchaInfo: TicketCaptchaInfo? = null
    private var currentProductId: String? = null
    private var currentProductName: String? = null
    /**
     * Index into speeds.
     */
    private var currentSpeedIndex = 0
    internal var exception: ZDPortalException? = null
    /**
     * Api name of the field whose picker is open. doPerform sets it, and getBundle and
     * onResultData read it to know which field a picker result belongs to.
     */
    private var fieldClicked: String? = null
    internal var imageCaptcha: ASAPImageCaptcha? = null
    private lateinit var imageCaptchaHolder: ZPlatformViewData
    internal var isDataLoaded = false
    /**
     * Set from the saved instance state in initialize.
     */
    private var isFromOrientationChange = false
    private var isPaused = false
    private var isPlaying = false
    internal var isTicketEdit = false
    /**
     * Input views of the captcha rows, captured during binding so refreshOldCaptcha can clear the
     * text answer.
     */
    internal var newCaptchaFieldInputViewData: ZPlatformViewData? = null
    private var oldCaptchaFieldInputViewData: ZPlatformViewData? = null
    private lateinit var oldCaptchaFieldViewData: ZPlatformViewData
    private var oldCaptchaFieldWebViewData: ZPlatformViewData? = null
    /**
     * Article picked from the subject search popup. onResultData sets it, and getBundle passes its
     * id for zpRelatedArticleClicked.
     */
    private var popupListBinderSelectedArticle: KBArticle? = null
    internal var prevTempId: String? = null
    internal var sectionsList = arrayListOf<TicketSection>()
    /**
     * 0 for the image captcha and 1 for audio; it changes only through switchCaptchaType.
     */
    private var selectedCaptchaType = 0
    /**
     * Becomes true once refreshOldCaptcha receives captcha info with a URL. Until then the
     * text-captcha row stays hidden and checkAndSend does not collect its answer.
     */
    private var shouldShowOldCaptcha = false
    private var submitTicketTitle: String? = null
    /**
     * Template id picked in the picker but not yet confirmed in the template alert.
     */
    private var tempTemplateId: String? = null
    private var ticketDetails: Ticket? = null
    /**
     * Ticket found by the duplicate search. When it is set, confirming the duplicate alert opens
     * that ticket's details.
     */
    internal var ticketResFromSearch: Ticket? = null
    private var c: Context? = null
    /**
     * Key of the captcha list item that captcha view updates are sent to; it holds the same text
     * as CAPTCHA_TEXT.
     */
    private val CAPTCHA_VIEW_1 = "captchaText"
    /**
     * Entry point for typed, toggled and picked-date values; nothing happens when the text equals
     * the current label. Date pickers report numbers joined by '-'. Three parts are year, month
     * and day; five parts add hour and minute, so [Y, 3, 5, 14, 5] becomes "05-03-Y" followed by
     * the time text from formatTimeFromPlatform. Any other part count gives an empty value, and an
     * unparsable part counts as 0.
     */
    internal fun changePropValAndApplyLR(
        recordId: String,
        changedText: String?,
        fromValueChange: Boolean
    ) {
        var pattern = patternDataMap[recordId]
        var field = pattern?.data as? FieldItem
        if (field != null && field.label != changedText) {
            if ("Date" == field?.ticketField?.type || "DateTime" == field?.ticketField?.type) {
                var parts = changedText?.split("-")?.map { it.toIntOrNull() }
                var dateStr = parts?.let {
                    when (it.size) {
                        3 -> formatDateFromPlatform(it[0]?:0, it[1]?:0, it[2]?:0)
                        5 -> formatDateFromPlatform(
                            it[0]?:0, it[1]?:0, it[2]?:0
                        ) + " " + formatTimeFromPlatform(it[3]?:0, it[4]?:0)

                        else -> ""
                    }
                } ?: ""
                // The converted text is what changeValueOfTicketProp stores, so a date picked here
                // is kept in the dd-MM-yyyy form that getRawDataForDate parses back.
                changeValueOfTicketProp(recordId, dateStr, fromValueChange, false)

            } else {
                changeValueOfTicketProp(recordId, changedText, fromValueChange, false)
            }
        }

    }

    /**
     * Applies every layout rule in two passes over one evaluation. The first pass handles rules
     * whose expression is false and undoes their effects; the second handles rules that hold. When
     * a false rule and a true rule name the same field, the true rule's show or mandatory setting
     * is the one that remains.
     */
    private fun checkAndApplyLayoutRules() {
        currentVisibleViews.clear()
        currentVisibleViews.putAll(
            TicketBinderUtil.getInstance(getContext())
                .getCurrentVisibleViewsIntheForm(patternDataMap)
        )
        // result maps a running index to the condition results of one field condition. Both passes
        // must walk rules and field conditions in the same order for that index to line up.
        val result = validationUtil.evaluateLayoutRules(layoutRulesList, propertyMap)
        // first pass
        var i = 0
        for (lr in layoutRulesList) {
            for (lrFC in lr.getFieldConditions().orEmpty()) {
                applyLayoutRules(lrFC.pattern, result.getValue(i++), lrFC.actions, true)
            }
        }
        // second pass
        i = 0
        for (lr in layoutRulesList) {
            for (lrFC in lr.getFieldConditions().orEmpty()) {
                applyLayoutRules(lrFC.pattern, result.getValue(i++), lrFC.actions, false)
            }
        }
        // Visibility is read again after both passes, to compare with the snapshot taken before
        // them.
        val currentVisibleViewsIntheForm: HashMap<String, ZPlatformContentPatternData> =
            TicketBinderUtil.getInstance(getContext())
                .getCurrentVisibleViewsIntheForm(patternDataMap)

        // Re-apply while the rules keep changing which views are visible
        if (currentVisibleViews.keys.any { it !in currentVisibleViewsIntheForm.keys } || currentVisibleViewsIntheForm.keys.any { it !in currentVisibleViews.keys }) {
            // The passes can change visibility again, so the method recurses until two runs leave
            // the same set of visible rows. Each level still reaches checkAndShowHideSection after
            // its recursive call returns.
            checkAndApplyLayoutRules()
        }

        // Section rows are settled last, once row visibility is final for this run.
        checkAndShowHideSection()

    }


    /**
     * Switches a non-editable row to the matching disabled pattern and re-renders it. Multiselect
     * becomes DisableChipHolder, Boolean becomes DisableSwitchHolder, and any other pattern
     * becomes DisableHolder. bindListItem hides the edit icon for DisableHolder and
     * DisableChipHolder. Editable rows keep their pattern.
     */
    private fun checkAndDisableField(
        isEditable: Boolean,
        currentData: ZPlatformContentPatternData
    ) {
        if (!isEditable) {
            val patternkey: String = when (currentData.patternKey) {
                "Multiselect" -> "DisableChipHolder"
                "Boolean" -> "DisableSwitchHolder"
                else -> "DisableHolder"
            }
            currentData.patternKey = patternkey
            uiHandler?.updateData(currentData)
        }
    }

    /**
     * Adds derived custom values for one form only, matched by a fixed organisation id and fixed
     * department and layout ids. For any other form nothing changes and map is left as it was.
     */
    internal fun checkAndPopulateExtraInfoForTNAppTickets(
        customFieldMap: JsonObject,
        map: HashMap<String, Any>
    ) {
        if (60006847101L == prefUtil.orgId && deptId == "35665000000010772"  && layoutId == "35665000000011350") {
            // Two custom values are copied under second keys when present, so the request carries
            // each value under both names.
            if (customFieldMap.get("cf_revenue_village_varuvay_kiramam")!=null) {
                customFieldMap.add(
                    "cf_revenue_village_1",
                    customFieldMap.get("cf_revenue_village_varuvay_kiramam")
                )
            }
            if (customFieldMap.get("cf_village_panchayat_1")!=null) {
                customFieldMap.add(
                    "cf_village_panchayat_2",
                    customFieldMap.get("cf_village_panchayat_1")
                )
            }


            // The text between the last '(' and the last ')' of this field is stored as
            // cf_department_code. The check below needs the ')' to come after the '(' with at
            // least one character between them.
            if (customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur")!=null && customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur").getAsString() != null) {
                if (customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur").getAsString().contains("(") &&
                    customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur").getAsString().contains(")")
                ) {

                    // Worked example: "Name (AB12)" gives codeStart just past the last '(' and codeEnd
                    // at the last ')', so "AB12" is stored as the code. With "()" or a ')' before
                    // the '(' the indexes fail the check below and no code is added.
                    var codeStart =
                        customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur").getAsString()
                            .lastIndexOf('(') + 1
                    var codeEnd =
                        customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur").getAsString()
                            .lastIndexOf(")")

                    if (codeEnd > codeStart) {
                        var subString =
                            customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur")
                                .getAsString().substring(codeStart, codeEnd)
                        customFieldMap.addProperty("cf_department_code", subString)
                    }
                }
            }

            // cf_district_code is filled from cf_district_1 by the same parenthesis rule.
            if (customFieldMap.get("cf_district_1") != null && customFieldMap.get("cf_district_1").getAsString() != null) {
                if (customFieldMap.get("cf_district_1").getAsString().contains("(") &&
                    customFieldMap.get("cf_district_1").getAsString().contains(")")
                ) {
                    var codeStart =
                        customFieldMap.get("cf_district_1").getAsString()
                            .lastIndexOf('(') + 1
                    var codeEnd =
                        customFieldMap.get("cf_district_1").getAsString()
                            .lastIndexOf(")")

                    if (codeEnd > codeStart) {
                        var subString =
                            customFieldMap.get("cf_district_1")
                                .getAsString().substring(codeStart, codeEnd)
                        customFieldMap.addProperty("cf_district_code", subString)
                    }
                }

            }

            // Only this branch replaces map["cf"], so the extended object is sent only for the
            // matched form.
            map["cf"] = customFieldMap
        }

    }

    /**
     * [checkForDescriptionExtraClass] sends the ticket; a non-blank description is first passed
     * through the web view's tag removal
     */
    internal fun checkForDescriptionExtraClass(
        map: HashMap<String, Any>,
        onSuccess: (Ticket) -> Unit,
        onFail: (ZDPortalException) -> Unit,
        captchaValue: HashMap<String, String>? = null
    ) {
        // Sending goes through here so the description is cleaned first. A non-blank value is
        // replaced by the web view's tag-stripped content. If stripping fails, the request is
        // still sent with the description already in the map.
        var item = patternDataMap["description"]
        val data = item?.data as? String

        // Comparing with false is true only when the value is non-null and not blank.
        if (data?.isNullOrBlank() == false) {
            descWebViewHandler.getContentAfterTagRemoval(
                { sanitizedHtml ->
                    map["description"] = sanitizedHtml
                    triggerSendAPI(map, onSuccess, onFail, captchaValue)
                },
                {
                    triggerSendAPI(map, onSuccess, onFail, captchaValue)
                }
            )
        } else {
            triggerSendAPI(map, onSuccess, onFail, captchaValue)
        }
    }

    /**
     * Starts a duplicate search for one field of one organisation and reports whether it did. A
     * true result makes changeValueOfTicketProp return before doLayoutRuleOnPropChange.
     * DuplicateTicketCallback is given the arguments that call would have used.
     */
    private fun checkForTNAppDuplicateTicket(
        selectedValue: String?, fieldApiName: String, fromValueChange: Boolean,
        viewData: ZPlatformContentPatternData, ticketProp: FieldItem, isFromLayoutRule: Boolean
    ): Boolean {


        // "-None-" is the unset picklist choice, so clearing the field never starts a search.
        if (60006847101L == prefUtil.orgId && "cf_grievance_sub_type_tunai_kurai_vakaipatu" == fieldApiName && "-None-" != selectedValue) {

            uiHandler?.renderUIState(ZPlatformUIProtoConstants.ZPUIStateType.load, true, null)
            val searchMap: HashMap<String, String> = HashMap()
            // The search asks for tickets with the literal open-status placeholder and a
            // customField1 filter of "apiName:value". It is narrowed to the stored department when
            // one is set.
            searchMap["status"] = "\${OPEN}"
            searchMap["customField1"] = "$fieldApiName:$selectedValue"
            if (!TextUtils.isEmpty(prefUtil.getDepartmentId())) {
                searchMap["departmentId"] = prefUtil.getDepartmentId()!!
            }
            ZDPortalTicketsAPI.searchTickets(
                DuplicateTicketCallback(
                    this,
                    fromValueChange,
                    viewData,
                    ticketProp,
                    isFromLayoutRule
                ), searchMap
            )
            return true
        }
        return false
    }

    /**
     * [doLayoutRuleOnPropChange] updates the field's view, maps its dependent fields and, unless the
     * change came from a layout rule, re-applies the layout rules
     * @param fromValueChange boolean when the change comes from edit text value change
     * @param viewData its the view data for updating new ui for the field
     * @param ticketProp its the item which we used for mapping the response with dependant fields
     * @param isFromLayoutRule boolean used to specify the origin of the call
     */
    internal fun doLayoutRuleOnPropChange(
        fromValueChange: Boolean,
        viewData: ZPlatformContentPatternData,
        ticketProp: FieldItem,
        isFromLayoutRule: Boolean
    ) {
        // fromValueChange means the view already shows the typed text, so it is not re-rendered.
        // Dependency mapping always runs. Layout rules run only for changes that did not come from
        // a layout rule, which keeps rule application from re-entering itself.
        if (!fromValueChange) {
            uiHandler?.updateData(viewData)
        }
        handleDependencyMapping(ticketProp, isFromLayoutRule)
        if (!isFromLayoutRule) {
            checkAndApplyLayoutRules()
        }
    }


    /**
     * Each fetch enters the group before starting its request and hands the group to its
     * callbacks. The notify action set in getZPlatformEditListData waits for the matching leaves.
     * Accounts are requested from page 1.
     */
    private fun fetchAccounts(dispatcherGrp: ASAPDispatcherGroup) {
        dispatcherGrp.enter()
        apiRepository.fetchAccounts(
            1, null,
            AccountsListCallback(
                this,
                dispatcherGrp,
            )
        )
    }

    /**
     * Shows the loader with both captcha holders hidden, then requests an audio captcha in the app
     * language. AddEditCaptchaCallback handles the reply.
     */
    private fun fetchAndLoadAudioCaptcha() {
        showHideCaptchaViews(true)
        val map = HashMap<String, String>()
        map["langCode"] = getDeskCommonUtil().getLanguage()
        ZDPortalTicketsAPI.generateAudioCaptcha(AddEditCaptchaCallback(this), map)
    }


    /**
     * [fetchImageCaptcha] requests an image captcha in the user's language
     */
    internal fun fetchImageCaptcha(onFetchesCaptcha: () -> Unit) {
        // The reply goes to ImageCaptchaCallbackImpl, which also receives onFetchesCaptcha to run
        // afterwards.
        val map = HashMap<String, String>()
        map["langCode"] = getDeskCommonUtil().getLanguage()
        ZDPortalTicketsAPI.generateImageCaptcha(
            ImageCaptchaCallbackImpl(this, onFetchesCaptcha),
            map
        )
    }



    /**
     * Products are fetched for the current department, first page. GroupLeaveOnException is given
     * the group for the failure path.
     */
    private fun fetchProducts(dispatcherGrp: ASAPDispatcherGroup) {
        dispatcherGrp.enter()
        apiRepository.fetchProducts(
            deptId, null, 1,
            ProductsLoadedLambda(this, dispatcherGrp),
            GroupLeaveOnException(dispatcherGrp)
        )
    }

    /**
     * Field definitions for the department and layout. SecondaryContactsFieldHandler receives the
     * fields and the group; ErrorLeaveCallback receives the group for failures.
     */
    private fun fetchTicketFields(dispatcherGrp: ASAPDispatcherGroup) {
        dispatcherGrp.enter()
        apiRepository.fetchTicketFields(
            deptId,
            layoutId,
            SecondaryContactsFieldHandler(this, dispatcherGrp),
            ErrorLeaveCallback(dispatcherGrp)
        )
    }

    /**
     * Form sections. ExceptionCallback receives both this binder and the group.
     */
    private fun fetchTicketForm(dispatcherGrp: ASAPDispatcherGroup) {
        dispatcherGrp.enter()
        apiRepository.fetchTicketForm(
            deptId,
            layoutId,
            SectionsCallback(this, dispatcherGrp),
            ExceptionCallback(this, dispatcherGrp)
        )
    }

    /**
     * Only the first page of templates is requested, and only for new tickets.
     */
    private fun fetchTicketTemplates(dispatcherGrp: ASAPDispatcherGroup) {
        dispatcherGrp.enter()
        apiRepository.fetchTemplates(
            deptId,
            layoutId,
            1,
            TemplatesListHandler(this, dispatcherGrp)
        )
    }

    /**
     * Builds dd-MM-yyyy text in the app locale from a 1-based month, shifted to Calendar's 0-based
     * month; (Y, 3, 5) gives "05-03-Y". The time of day comes from the current instant but is not
     * printed. Calendar is lenient by default, so an out-of-range day rolls over: day 31 of month
     * 4 prints as "01-05-Y".
     */
    private fun formatDateFromPlatform(year: Int, month: Int, date: Int) =
        SimpleDateFormat(
            "dd-MM-yyyy",
            getDeskCommonUtil().locale
        ).format(Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DAY_OF_MONTH, date)
        }.time)



    /**
     * Applies the actions of one field condition to every FieldItem row. When this pass processes
     * the rule, hasOptions is set to the negation of the rule result for rows whose key is in
     * showFields. isHidden gets the same for rows whose own key is in showSections. Non-mandatory
     * rows named in setMandatoryFields get isSelected equal to the result.
     */
    private fun applyLayoutRules(
        pattern: String,
        conditionResults: ArrayList<Int>,
        action: LayoutRuleAction?,
        doReverse: Boolean
    ) {
        action?.let { actionInfo ->
            val showFields = actionInfo.showFields ?: arrayListOf()
            val showSections = actionInfo.showSections ?: arrayListOf()
            val mandatoryFields = actionInfo.setMandatoryFields ?: arrayListOf()
            val applyRule = DeskTicketsManager.evaluateBooleanExpression(pattern, conditionResults)
            // When reversing, the rule is processed if the expression is false; the updates below still use its actual result
            if (if (doReverse) !applyRule else applyRule) {
                // Tracks the last multiSelect row met while walking patternDataMap in order. A row
                // in showFields is shown only if that earlier row is not hidden.
                var multiSelectKey : FieldItem? = null
                patternDataMap.keys.forEach { key ->
                    patternDataMap[key]?.let { viewData ->
                        (viewData.data as? FieldItem)?.let { prop ->
                            val indexOfKey = showFields.indexOf(key)
                            val indexOfValue = showSections.indexOf(prop.key)
                            val indexOfMandatoryFieldKey = mandatoryFields.indexOf(key)
                            var setVisible = false
                            // Captured before the flags change, so it records whether hasOptions
                            // or isHidden was already set before this rule touched the row.
                            val isFirstOptional = prop.hasOptions || prop.isHidden
                            if (indexOfKey != -1) {
                                prop.hasOptions = !applyRule
                            }
                            if (indexOfValue != -1) {
                                prop.isHidden = !applyRule
                            }
                            // Rows named in neither list keep their visibility.
                            if (indexOfKey != -1 || indexOfValue != -1) {
                                // Ordinary rows: a row in showFields is shown when the rule holds
                                // and the preceding multiSelect row is not hidden. A row matched
                                // only through showSections is shown when the rule holds and
                                // hasOptions is false. The flag handed to updateListItemVisibility
                                // is the negation of setVisible. MultiSelect rows follow the rule
                                // result directly.
                                if (!prop.multiSelect) {
                                    if (indexOfKey != -1) {
                                        if (applyRule && multiSelectKey?.isHidden != true) {
                                            setVisible = true
                                        }
                                    } else if (indexOfValue == -1) {
                                        setVisible = applyRule
                                    } else if (applyRule && !prop.hasOptions) {
                                        setVisible = true
                                    }
                                    (getUiHandler())?.updateListItemVisibility(
                                        viewData,
                                        !setVisible
                                    )
                                    // A row that had a flag set, is shown now, and was not visible
                                    // in the snapshot gets its value recomputed by
                                    // checkLayoutTypeAndResetValues. A newly revealed field
                                    // therefore starts from its prefill, ticket or default value.
                                    if(isFirstOptional && setVisible) {
                                        if(currentVisibleViews[key] == null) {
                                            checkLayoutTypeAndResetValues(key, prop, true)
                                        }
                                    }
                                } else {
                                    (getUiHandler())?.updateListItemVisibility(viewData, !applyRule)
                                }
                            }
                            // Fields that are mandatory by definition are left alone. Others
                            // become required or optional with the rule, which bindListItem shows
                            // through the mandatory label and checkAndSend enforces.
                            prop.takeIf { indexOfMandatoryFieldKey != -1 && (it.ticketField?.isMandatory() != true) }
                                ?.let {
                                    it.isSelected = applyRule
                                    (getUiHandler())?.updateData(viewData)
                                }
                            // Updated after the row is handled, so it affects only rows that come
                            // after this one.
                            if(prop.multiSelect) multiSelectKey = prop
                        }
                    }

                }
            }
        }
    }

    /**
     * Updates the value of a ticket property. Handles special cases like product ID lookups
     * where the ID needs to be resolved to a name for display.
     */
    internal fun changeValueOfTicketProp(
        key: String?,
        valueToSet: Any?,
        fromValueChange: Boolean,
        isFromLayoutRule: Boolean = false
    ) {
        // Keys with no row and rows without a FieldItem are ignored. The label is the one stored
        // value of a field, and how it is set depends on the field type.
        patternDataMap[key]?.let { viewData ->
            (viewData.data as? FieldItem)?.let { ticketProp ->
                val ticketField = ticketProp.ticketField
                val existingValue = ticketProp.label
                val defaultValue = ticketField?.defaultValue
                if (ticketField?.type == "LookUp") {
                    // For productId, digits-only text other than the last picked product name is
                    // read as a product id. It is shown as that product's name, or as empty text
                    // if productsList has no such id. onResultData records the picked name first,
                    // so a product whose name is only digits is not taken for an id.
                    if (key == "productId" && valueToSet is String && TextUtils.isDigitsOnly(valueToSet)
                        && valueToSet != currentProductName
                    ) {
                        currentProductId = if (valueToSet is String) valueToSet else null
                        val prods = arrayListOf<Product>()
                        productsList.forEach {
                            if (it.id == currentProductId) {
                                prods.add(it)
                            }
                        }
                        ticketProp.label =
                            (if (prods.isEmpty()) null else prods).takeIf { it != null }?.first()?.productName
                                ?: ""
                    } else {
                        // Other look-up values are stored when they are strings; a non-string
                        // keeps the old label.
                        ticketProp.label = if (valueToSet is String) valueToSet.toString()
                        else existingValue
                    }
                } else if (ticketField?.type == "Multiselect") {
                    // Multiselect values arrive as a list or as text separated by ';'. For any
                    // other value, null included, the field default separated by ';' is used. They
                    // are stored joined by ',', so "a;b" becomes "a,b", and bindListItem splits on
                    // ',' to rebuild the chips. With no value and no default the label is empty.
                    var selectedValues = arrayListOf<String>()
                    (valueToSet as? List<String>)?.let {
                        selectedValues.addAll(it)
                    } ?: run {
                        val ticketStr = if (valueToSet is String) valueToSet else null
                        if (ticketStr != null) {
                            selectedValues = arrayListOf<String>().apply {
                                addAll(ticketStr.split(";"))
                            }
                        } else if (defaultValue != null) {
                            selectedValues = defaultValue.split(";").toCollection(arrayListOf())
                        }
                    }
                    ticketProp.label = selectedValues.joinToString(",", prefix = "", postfix = "")
                } else {
                    // Any other type stores the value's text, falling back to the field default
                    // and then to empty text, so a null value resets the field to its default.
                    ticketProp.label = "${valueToSet ?: defaultValue ?: ""}"
                }
                // Setting a label to its current value stops here, which also ends the chains of
                // dependent updates that handleDependencyMapping starts.
                if (existingValue != ticketProp.label) {
                    if (key != null && checkForTNAppDuplicateTicket(
                            ticketProp.label, key,
                            fromValueChange, viewData, ticketProp, isFromLayoutRule
                        )
                    ) {
                        return
                    }
                    doLayoutRuleOnPropChange(fromValueChange, viewData, ticketProp, isFromLayoutRule)
                }
            }
        }
    }

    /**
     * Collects the field ids referenced by the field's dependency mapping response map
     * and stores them on the ticket property.
     */
    internal fun checkAndFillDependencyFieldIds(ticketProperty: FieldItem?): FieldItem? {
        // Sets choices to every field id named anywhere in the field's dependency mapping, once
        // each, in iteration order. For example {"A": {f1, f2}, "B": {f2, f3}} gives [f1, f2, f3].
        // handleDependencyMapping later resets any of these ids the current value does not map. A
        // null property returns null, and a field with no mapping keeps its choices.
        ticketProperty?.let {
            it.ticketField?.let { ticketField ->
                ticketField.dependancyMappingResponseMap?.let { response ->
                    arrayListOf<String>().apply {
                        response.keys.forEach { field ->
                            response[field]!!.keys.forEach { id ->
                                if (!contains(id)) {
                                    add(id)
                                }
                            }
                        }
                    }.also {
                        ticketProperty.choices = it
                    }
                }
            }
        }
        return ticketProperty
    }
    /**
     * Validates and sends the form. Each visible row with an api name other than "template" is
     * checked and copied: custom fields into moveTocf, the text-captcha answer into
     * oldCaptchaPayload, everything else into requestBody. A failure shows an error on its field
     * and sets hasInvalidFields, and the first failing row is scrolled to. Validation rules run
     * only when nothing failed, and AddEditTicketSubmitAction receives the three collections.
     */
    private fun checkAndSend(){
        var canvalidate: Boolean
        var hasInvalidFields = false
        // Holds the first invalid row of any kind, not only the description, and decides where the
        // list scrolls.
        var validDescriptionField:FieldItem?=null
        val requestBody = HashMap<String,Any>()
        var moveTocf = JsonObject()
        val oldCaptchaPayload = HashMap<String,String>()
        // Department and layout ids belong only in a new ticket's request.
        if(!isTicketEdit) {
            requestBody["departmentId"] = deptId
            requestBody["layoutId"] = layoutId
        }
        for (data in patternDataMap.entries) {
            val item = data.value.data as? FieldItem
            // Rows with hasOptions or isHidden set are skipped, so fields a layout rule hides are
            // neither validated nor sent.
            if(item?.ticketField?.apiName != null
                && item.ticketField?.apiName != "template"
                && item.ticketField?.apiName != null && !item.hasOptions && !item.isHidden){
                // A null label becomes empty text, so the non-null assertions below hold for this
                // row.
                if(item.label == null){item.label=""}
                // A description longer than the field's maxLength fails.
                if(item.ticketField?.apiName == "description" && item.label!=null && item.label!!.length > item.ticketField?.maxLength!!){
                    hasInvalidFields = true
                    if(validDescriptionField==null){
                        validDescriptionField = item
                    }
                    enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                }
                if(item.ticketField?.type != null) {
                    // The FieldItem's own label is overwritten here. Dates and date-times become
                    // ISO text before the format checks further down, and "-None-" becomes empty
                    // so an unset picklist counts as blank.
                    when (item.ticketField?.type) {
                        "DateTime" -> {
                            item.label = validationUtil.convertDateTimeToIso(item.label!!)
                        }
                        "Date" -> {
                            item.label = FieldConditionEvaluator.convertDateToIso(item.label!!)
                        }
                        "Multiselect","Picklist" -> {
                            if(item.label == "-None-"){
                                item.label = ""
                            }
                        }

                        "Boolean" -> {
                            // A mandatory switch must be on; any label other than "true", ignoring
                            // case, fails.
                            if(item.ticketField!!.isMandatory() && (item.label == null || !item.label!!.toBoolean())){
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_custom_filed_empty, item.ticketField!!.displayLabel),false)
                                hasInvalidFields = true
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                            }
                        }
                    }
                }
                // isSelected is set by layout rules that make a field required. Blank captcha
                // answers are not reported here, because the captcha branches below check them.
                if(item.ticketField!!.isMandatory() || item.isSelected){
                    // Mandatory or selected fields must have a value
                    if (item.label.isNullOrBlank()) {
                        if(item.ticketField?.apiName != "captchaText"){
                            if(item.ticketField?.apiName != "oldCaptchaText") {
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_custom_filed_empty, item.ticketField!!.displayLabel),false)
                                hasInvalidFields = true
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                            }
                        }
                    }
                }
                if (!item.label.isNullOrBlank()) {
                    //validation needs to apply only if the field has value
                    when (item.ticketField?.type) {
                        "Email" -> {
                            canvalidate = FieldConditionEvaluator.isValidEmail(item.label!!)
                            if (!canvalidate) {
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                                hasInvalidFields = true
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                            }
                        }
                        "Currency", "Decimal" -> {
                            canvalidate = FieldConditionEvaluator.isValidDecimal(item.label!!,item.ticketField!!.decimalPlaces)
                            if (!canvalidate) {
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                                hasInvalidFields = true
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                            }
                        }
                        "Url" -> {
                            // Url, like Phone below, must match its Android pattern across the
                            // whole label, since matches() is used rather than find().
                            canvalidate = Patterns.WEB_URL.matcher(item.label!!)
                                .matches()
                            if (!canvalidate) {
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                                hasInvalidFields = true
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                            }
                        }
                        "Number" -> {
                            // Number accepts digits only, so "-3" and "1.5" fail.
                            canvalidate = item.label?.let { TextUtils.isDigitsOnly(it) } ?: false
                            if (!canvalidate) {
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                                hasInvalidFields = true
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                            }
                        }
                        "DateTime" -> {
                            canvalidate = validationUtil.isValidDateTimeFormat(item.label)
                            if (!canvalidate) {
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                                hasInvalidFields = true
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                            }
                        }
                        "Date" -> {
                            canvalidate = validationUtil.isValidDateFormat(item.label)
                            if (!canvalidate) {
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                                hasInvalidFields = true
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                            }
                        }
                        "Phone" -> {
                            canvalidate = Patterns.PHONE.matcher(item.label!!).matches()
                            if (!canvalidate) {
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                                hasInvalidFields = true
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                            }
                        }
                        "Percent" -> {
                            // Percent accepts digits with an optional fraction and an optional
                            // trailing '%'. "12", "12.5" and "12.5%" pass; ".5", "12." and "-1"
                            // fail.
                            canvalidate = item.label!!.matches("^\\d+(\\.\\d+)?(%)?$".toRegex())
                            if (!canvalidate) {
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                                hasInvalidFields = true
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                            }
                        }
                    }
                }
                // Where each value goes: custom fields into the "cf" object, the new captcha into
                // did, option and captchaType entries, the text captcha into the payload keyed by
                // its digest, and every other field into requestBody under its api name.
                if(item.ticketField!!.isCustomField()){
                    moveTocf.addProperty(item.ticketField!!.apiName,item.label!!)
                } else if(item.ticketField!!.apiName == "captchaText") {
                    // An image captcha needs a picked option and an audio captcha needs typed
                    // text; each sends the id of the captcha that was shown. Any other state marks
                    // the captcha invalid.
                    if(selectedCaptchaType == 0 && selectedImageCaptchaOption.isNotEmpty()) {
                        requestBody["did"] = imageCaptcha?.data?.id ?: ""
                        requestBody["option"] = selectedImageCaptchaOption
                        requestBody["captchaType"] = "IMAGE"
                    } else if(selectedCaptchaType == 1 && !item.label.isNullOrEmpty()) {
                        requestBody["did"] = audioCaptcha?.data?.id ?: ""
                        requestBody["option"] = item.label!!
                        requestBody["captchaType"] = "AUDIO"
                    } else {
                        if(validDescriptionField==null){
                            validDescriptionField = item
                        }
                        hasInvalidFields = true
                        enableDisableError(item.ticketField?.apiName!!, getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, getDeskCommonUtil().getString(getContext(),R.string.DeskPortal_Ticket_Field_captcha_fieldName)),false)
                    }

                } else if(item.ticketField!!.apiName == "oldCaptchaText"){
                    // The text-captcha answer is only collected while that captcha is shown. The
                    // digest from the last captcha info is the payload key.
                    if(shouldShowOldCaptcha) {
                        if(currentCaptchaInfo?.digest != null && !item.label.isNullOrEmpty()){
                            oldCaptchaPayload[currentCaptchaInfo?.digest!!] = item.label ?: ""
                        } else {
                            enableDisableError(
                                item.ticketField?.apiName!!, getDeskCommonUtil().getString(
                                    getContext(),
                                    R.string.DeskPortal_Errormsg_field_invalid,
                                    getDeskCommonUtil().getString(
                                        getContext(),
                                        R.string.DeskPortal_Ticket_Field_captcha_fieldName
                                    )
                                ), false
                            )
                        }
                    }
                } else {
                    requestBody[item.ticketField!!.apiName!!] = item.label!!
                }
            }
        }

        // The loop put the product and account labels under these keys; the ids picked in the
        // pickers replace them.
        currentProductId?.let { requestBody["productId"] = it }
        currentAccountId?.let { requestBody["accountId"] = it }
        // For a new ticket, hidden fields with a prefilled value for this department and layout
        // are sent too. Date and date-time values are converted to ISO, and custom fields go into
        // "cf".
        if(!isTicketEdit && hiddenFieldsToCheckForPreFill.isNotEmpty()) {
            val preFillField = ticketUtil.preFillFieldLists[deptId]
            if(preFillField != null && preFillField.containsKey(layoutId)) {
                val preFillTicketFields = preFillField[layoutId]
                if(preFillTicketFields != null) {
                    for (ticketField in hiddenFieldsToCheckForPreFill) {
                        // The two-argument lookup maps "contactId" to a "contactName" entry.
                        val i = isAvailableInPreFillTicketFields(preFillTicketFields,ticketField.apiName!!)
                        if(i != -1) {
                            val dateAndTime = getValueOfTicketFieldValue(
                                preFillTicketFields[i].fieldValue!!,
                                "DateTime".equals(ticketField.type, true),
                                "Date".equals(ticketField.type, true)
                            )
                            if(ticketField.isCustomField()){
                                moveTocf.addProperty(ticketField.apiName,dateAndTime)
                            } else{
                                requestBody[ticketField.apiName!!] = dateAndTime
                            }
                        }
                    }
                }
            }
        }
        // "cf" is only sent when it holds at least one value.
        if(moveTocf.size() > 0)
            requestBody["cf"] = moveTocf
        val keys = patternDataMap.keys
        // scroll to the position of the first invalid field
        if(keys.indexOf(validDescriptionField?.ticketField?.apiName)!=-1){
            // The row index is the key's position in patternDataMap, which is also the order
            // getZPlatformEditListData hands the rows out in.
            uiHandler?.scrollToPosition(keys.indexOf(validDescriptionField?.ticketField?.apiName),true)
        }
        // Only at this point is the request handed to the submit action, through the
        // validation-rule completion.
        if(!hasInvalidFields) {
            val content = AddEditTicketSubmitAction(this,requestBody, moveTocf,oldCaptchaPayload)
            isValidationRuleAppliedNew(patternDataMap, content)
        }
    }

    /**
     * Hides multiSelect rows that have nothing visible after them. Rows are walked in map order,
     * and each multiSelect row starts a new group. A group whose other rows all have hasOptions or
     * isHidden set gets its multiSelect row hidden. For row A with one hidden row, then row B with
     * a visible row, only A is hidden. Showing these rows again is left to applyLayoutRules.
     */
    private fun checkAndShowHideSection(){
        var collapseView:ZPlatformContentPatternData? = null
        var shouldHide = false

        for (index in patternDataMap.entries.toList().indices) {
            val patternData = patternDataMap.entries.toList()[index].value
            // When a captcha row exists it is the last entry, and it is left out of the grouping.
            if((captchaField!=null || oldCaptchaField!=null) && index==patternDataMap.entries.toList().size - 1) {
                // Skip the trailing captcha item
                break
            }
            val item = patternData.data as? FieldItem
            if (item?.multiSelect == true) {
                if(collapseView != patternData) {
                    if(!shouldHide && collapseView != null) {
                        uiHandler?.updateListItemVisibility(collapseView, true)
                    }
                    shouldHide = false
                    collapseView = patternData
                }
            }
            // A row counts as visible content when it is not multiSelect and neither flag is set.
            if(item?.multiSelect != true && item?.hasOptions != true && item?.isHidden != true) {
                shouldHide = true
            }
        }

        // The last group is settled after the loop.
        if(!shouldHide && collapseView != null) {
            uiHandler?.updateListItemVisibility(collapseView, true)
        }
    }
    /**
     * Recomputes a row's value when a layout rule reveals it. In edit mode the value comes from
     * the ticket. Otherwise it is the client prefill value (a list through its toString form),
     * else the field default, else empty text. Picklist and Multiselect rows keep a non-null
     * current label, and date-times are reformatted for display. The prefill entry also decides
     * whether the row is disabled afterwards.
     */
    private fun checkLayoutTypeAndResetValues(
        key: String,
        ticketProp: FieldItem?,
        isFromLayoutRule: Boolean
    ){
        ticketProp?.let {
            val ticketField = it.ticketField
            var ticketValue = ""
            var isFieldEditable = true
            if (isTicketEdit) {
                ticketValue = getFieldVal(it,key) ?: ""
            } else {
                val propApi = ticketField!!.apiName
                val preFillIndex = isAvailableInPreFillTicketFields(propApi)
                val preFillTicketPropInput = if (preFillIndex != -1) {
                    isFieldEditable = preFillTicketFieldsList!![preFillIndex].isEditable()
                    preFillTicketFieldsList!![preFillIndex]
                } else {
                    null
                }
                ticketValue = preFillTicketPropInput?.fieldValue?.let { fieldValue ->
                    if (fieldValue is List<*>) {
                        fieldValue.toString()
                    } else {
                        fieldValue as? String
                    }
                } ?: ticketField.defaultValue ?:""

                when (ticketField.type) {
                    "Picklist", "Multiselect" -> {
                        it.label?.let {
                            ticketValue = it
                        }
                    }
                    "DateTime" -> {
                        ticketValue = DeskTicketsManager.formatDisplayTime(getContext(), ticketValue)
                    }
                }
                if(ticketField.type == "DateTime"){
                    ticketValue = DeskTicketsManager.formatDisplayTime(getContext(), ticketValue.toString())
                }
            }
            // isFromLayoutRule is passed on, so the update does not re-run layout rules in the
            // middle of a pass.
            changeValueOfTicketProp(key,ticketValue,false,isFromLayoutRule)
            patternDataMap[key]?.let { ticketFieldContentData ->
                checkAndDisableField(isFieldEditable, ticketFieldContentData)
            }
        }
    }

    /**
     * Shows label as the field's error only for a visible row, and reports whether it did.
     * enableDisableError takes false as its third argument to display a message and true to clear
     * it, the same way onFocusChange uses it.
     */
    private fun checkVisibilityAndEnableError(
        ticketField: FieldItem?,
        label: String
    ): Boolean {
        ticketField?.let { ticketProperty ->
            ticketProperty.ticketField?.let { field ->
                if(!ticketProperty.isHidden && !ticketProperty.hasOptions) {
                    enableDisableError(field.apiName,label,false)
                    return true
                }
            }
        }
        return false
    }

    /**
     * LayoutRulesHandler receives the rules and the group.
     */
    private fun fetchLayoutRulesList(dispatcherGroup: ASAPDispatcherGroup) {
        dispatcherGroup.enter()
        apiRepository.fetchLayoutRules(deptId, layoutId, LayoutRulesHandler(this, dispatcherGroup))
    }

    /**
     * Shows the loader and requests the template's details. UploadRequest receives the template
     * id, and AddEditHideLoaderHandler is the failure handler.
     */
    private fun fetchTemplateAndFillFields(templateId: String) {
        showLoader()
        apiRepository.getTemplateDetailsAndFillTicketData(templateId, UploadRequest(this, templateId), AddEditHideLoaderHandler(this))
    }

    /**
     * The group is left as soon as the translator reports back.
     */
    private fun fetchTicketFieldsTranslation(dispatcherGroup: ASAPDispatcherGroup) {
        dispatcherGroup.enter()
        tanslationUtil.getTicketFieldsTranslatedValues{
            dispatcherGroup.leave()
        }
    }

    /**
     * ValidationRulesHandler receives the rules and the group.
     */
    private fun fetchValidationRulesList(dispatcherGroup: ASAPDispatcherGroup) {
        dispatcherGroup.enter()
        apiRepository.getValidationRulesList(deptId, layoutId, ValidationRulesHandler(this, dispatcherGroup))
    }

    /**
     * Reads a field's value from the ticket being edited. Custom fields come from its customFields
     * by api name; other fields come through TicketBinderUtil. Date values are converted to
     * display format and DateTime values to display time. Reading productId also stores the
     * ticket's product id in currentProductId, which checkAndSend sends. With no ticket loaded the
     * result is null.
     */
    private fun getFieldVal(currentProperty: FieldItem?, ticketPropName: String): String? {

        val ticketField = currentProperty?.ticketField
        val ticketValue:String? = if(ticketField != null && ticketField.isCustomField()) {
            ticketDetails?.customFields?.get(ticketField.apiName)
        } else {
            if("productId" == ticketPropName) {
                currentProductId = ticketDetails?.productId
            }
            TicketBinderUtil.getInstance(getContext())
                .getTicketPropValueFromTicketResponse(ticketPropName, ticketDetails)
        }

        return when (ticketField?.type) {
            "Date" -> {
                ticketValue?.let { DeskTicketsManager.convertDateToDisplayFormat(it.toString()) }
            }
            "DateTime" -> {
                ticketValue?.let { DeskTicketsManager.formatDisplayTime(getContext(), it) }
            }
            else -> ticketValue
        }
    }

    /**
     * Applies a picklist's dependency mapping for its current label. Each dependent field id
     * mapped for that value gets the mapped options and its first option as value. Dependents
     * listed in choices but not mapped are reset to their default; with no mapping at all, every
     * dependent is reset. Value "A" mapped to {f1: [x, y]} with choices [f1, f2] gives f1 options
     * [x, y] and value x, and resets f2. Each change can cascade into the changed field's own
     * dependents.
     */
    private fun handleDependencyMapping(
        currentProperty: FieldItem,
        isFromLayoutRule: Boolean
    ) {
        currentProperty.ticketField?.let { ticketField ->
            val currentPropValue = currentProperty.label
            val depValueResponseHashMap = ticketField.dependancyMappingResponseMap
            val dependencyOptionsFetchedMap = depValueResponseHashMap[currentPropValue]
            if (dependencyOptionsFetchedMap != null) {
                val typesToIgnore = ArrayList<String>()
                for (optionApiName in dependencyOptionsFetchedMap.keys) {
                    val patternData = patternDataMap[fieldIdNameMap[optionApiName]]
                    (patternData?.data as? FieldItem)?.let { fetchedFieldProp ->
                            fetchedFieldProp.options = dependencyOptionsFetchedMap[optionApiName]
                            fetchedFieldProp.options?.let { options ->
                                if (options.isNotEmpty()) {
                                    // An empty option list leaves the dependent's value untouched.
                                    changeValueOfTicketProp(fieldIdNameMap[optionApiName]!!,options[0],false,isFromLayoutRule)
                                }
                            }
                    }
                    // Mapped ids are remembered even when fieldIdNameMap has no row for them, so
                    // they are not reset below.
                    typesToIgnore.add(optionApiName)
                }
                // Reset the dependent fields that have no mapping for the current value
                for (dependentProp in currentProperty.choices) {
                    if (!typesToIgnore.contains(dependentProp)) {
                        resetDependentItems(dependentProp as String, isFromLayoutRule)
                    }
                }
            } else {
                // No mapping exists for the current value, so every listed dependent returns to
                // its default.
                for (dependentProp in currentProperty.choices) {
                    resetDependentItems(dependentProp as String, isFromLayoutRule)
                }
            }
        }
    }

    /**
     * Index of the first client prefill entry for the field, or -1. An entry named contactName
     * also matches a request for contactId in any case, and a null list gives -1.
     */
    private fun isAvailableInPreFillTicketFields(fieldApiName: String): Int {
        preFillTicketFieldsList?.forEachIndexed { index, ticketFieldItem ->
            if (ticketFieldItem.fieldApiName == fieldApiName || (ticketFieldItem.fieldApiName == "contactName" && "contactId".equals(fieldApiName,true))) {
                return index
            }
        }
        return -1
    }

    /**
     * Evaluates every validation rule and reports (errorFound, isValidationRuleApplied, property)
     * to the completion. Condition results come from propertyMap. When a rule's target row exists,
     * validateAndEnableError shows the rule's alert on it if the rule matches and the row is
     * visible. A match on a hidden row sets enableAction to 1; a later match that shows an error
     * sets it to 0, so false is reported second.
     */
    private fun isValidationRuleAppliedNew(
        requestData: HashMap<String, ZPlatformContentPatternData>,
        onValidationRuleCompleted: (error: Boolean, isValidationRuleApplied: Boolean, ticketProperty: FieldItem?) -> Unit
    ) {
        // -1 until a rule matches; 1 when a matched rule did not enable an error, 0 once one did
        var enableAction = -1

        // A copy is used, so the profile entries added below never reach patternDataMap.
        val dataHashMap = HashMap<String, ZPlatformContentPatternData>()
        dataHashMap.putAll(requestData)
        var property: FieldItem? = null

        // Signed-in users get their email and contact taken from their profile
        if (prefUtil.isUserSignedIn) {
            val ticketField = TicketField()
            ticketField.apiName = "email"
            ticketField.type = "Email"
            val emailProp = FieldItem(ticketField, prefUtil.currentUserEmailID, null, false)
            // The profile entries are flagged with hasOptions, so rules may target them but
            // checkVisibilityAndEnableError never shows an error on them.
            emailProp.hasOptions = true
            dataHashMap["email"] = ZPlatformContentPatternData("email", emailProp, "Email")

            val contactField = TicketField()
            contactField.apiName = "contactId"
            contactField.type = "LookUp"
            val contactProp = FieldItem(contactField, prefUtil.currentUserName, null, false)
            contactProp.hasOptions = true
            dataHashMap[contactField.apiName!!] = ZPlatformContentPatternData(contactField.apiName!!, contactProp,contactField.type!!)

        }

        // Becomes true once any rule's condition held.
        var errorFound = false
        for (validationRule in currentValidationRules) {
            validationRule.fieldConditions?.let { fieldConditionResponse ->
                for (eachCond in fieldConditionResponse) {
                    var conditionResultList = ArrayList<Int>()
                    eachCond.conditions?.let { condResponseList ->
                        conditionResultList = getConditionResultListForValidationRule(condResponseList)
                    }
                    val expression = eachCond.pattern
                    val finalResult = DeskTicketsManager.evaluateBooleanExpression(expression, conditionResultList)

                    if (dataHashMap[validationRule.fieldName] != null) {
                        val tempHashMap = validateAndEnableError(dataHashMap[validationRule.fieldName]!!,
                            finalResult,
                            eachCond.actions
                        )
                        val errorVal = tempHashMap["errorEnabled"]
                        val flag = tempHashMap["validationFailed"] ?: false
                        if (!errorFound) {
                            errorFound = flag
                        }
                        if(enableAction != 0 && flag) {
                            enableAction = if(errorVal == true) 0 else 1
                        }
                        if(errorVal == true) {
                            val ticketProperty = dataHashMap[validationRule.fieldName]?.data
                            if (ticketProperty is FieldItem) {
                                property = ticketProperty
                            } else {
                                property = null
                            }
                            // Only the first field condition of a rule that displays an error is
                            // acted on; break moves on to the next rule.
                            break
                        }
                    } else {
                        // A rule whose target is not on the form counts through its condition
                        // result alone, without any error display.
                        if(!errorFound) {
                            errorFound = finalResult
                        }
                        if(enableAction != 0 && finalResult) {
                            enableAction = if(finalResult) 1 else 0
                        }
                    }
                }
            }
        }
        // property is the row of the last rule that displayed an error, or null.
        onValidationRuleCompleted(errorFound,if(enableAction == 1) true else false,property)
    }

    /**
     * In edit mode, loads each row's value from the ticket. Rows are looked up by api name, so map
     * keys are expected to equal api names.
     */
    private fun preFillTheExistingTicketValues(){
        for ((ticketPropName, value) in patternDataMap) {
            val ticketProperty = value.data
            if (ticketProperty is FieldItem) {
                ticketProperty.ticketField?.apply {
                    apiName?.let {
                        changeValueOfTicketProp(it,getFieldVal(ticketProperty,it),false,false)
                    }
                }
            }
        }
    }

    /**
     * Item key of the captcha row, plus the keys of the result map built by
     * validateAndEnableError.
     */
    companion object {
        const val CAPTCHA_TEXT = "captchaText"
        private const val VALIDATION_FAILED = "validationFailed"
        private const val ERROR_ENABLED = "errorEnabled"

    }

    /**
     * Applies a list of prefill values to the rows. Rows without a FieldItem or api name, rows
     * hidden by flags and the template row are skipped; for a new ticket, so are rows with no
     * entry in the list. A matching entry gives the value and editability. In edit mode a row with
     * no entry falls back to the stored client prefill list. Otherwise the value is null, which
     * for most types resets the row to its default in changeValueOfTicketProp.
     */
    internal fun preFillValues(preFillTicketFiledValues: List<PreFillTicketField>, isEdit: Boolean) {
        var iterator = patternDataMap.iterator()
        var tempIndex: Int
        while (iterator.hasNext()) {
            val nextOne = iterator.next().value
            val ticketField = nextOne.data as? FieldItem ?: continue
            val apiName = ticketField.ticketField?.apiName ?: continue
            val isAvailablePreFill = isAvailableInPreFillTicketFields(preFillTicketFiledValues, apiName)
            tempIndex = if(isEdit){
                isAvailableInPreFillTicketFields(apiName)
            } else {
                -1
            }
            if(!isEdit && isAvailablePreFill==-1){
                continue
            }
            if (ticketField.hasOptions || ticketField.isHidden || apiName == "template") {
                continue
            }
            var isEditable = true
            var value = when {
                isAvailablePreFill != -1 -> {
                    isEditable = preFillTicketFiledValues[isAvailablePreFill].isEditable
                    preFillTicketFiledValues[isAvailablePreFill].fieldValue
                }
                isEdit && tempIndex != -1 -> {
                    preFillTicketFieldsList?.get(tempIndex)?.fieldValue
                }
                else -> {
                    null
                }
            }
            when (ticketField.ticketField?.type) {
                "Date" -> {
                    (value as? String)?.let {
                        // Dates are converted to display format only when editing and a matching
                        // entry exists.
                        if(isAvailablePreFill != -1 && isEdit) value = DeskTicketsManager.convertDateToDisplayFormat(value.toString())
                    }
                }

                "DateTime" -> {
                    (value as? String)?.let {
                        // Date-time text is reformatted for display whenever it is a string.
                        value = DeskTicketsManager.formatDisplayTime(
                            context, it
                        )
                    }

                }

            }
            // After the value is set, a row whose entry is not editable switches to a disabled
            // pattern.
            changeValueOfTicketProp(apiName, value, false, false)
            checkAndDisableField(isEditable, nextOne)
        }
    }

    /**
     * Fetches a fresh captcha of the selected type when the form has a captcha row. Image: show
     * the loader and request an image, with CaptchaUpdateAction run when it arrives. Audio: reset
     * the player and delete its temp file so the old clip cannot play, return the button to play,
     * then request a new clip. The audio branch needs audioPlayer, which switchCaptchaType creates
     * before the first audio fetch.
     */
    internal fun refreshCaptcha() {
        captchaField?.let {
            // Fetch new captcha based on the latest type
            if (selectedCaptchaType == 0) {
                showHideCaptchaViews(true)
                fetchImageCaptcha(CaptchaUpdateAction(this))
            } else {
                // Reset captcha playing state and audio file
                audioPlayer.mediaPlayer?.reset()
                audioPlayer.tempAudioFile?.delete()
                audioPlayer.tempAudioFile = null
                audioPlayer.playing = false
                updatePlayPauseButton(true)
                fetchAndLoadAudioCaptcha()
            }
        }
    }

    /**
     * Clears a dependent field's options, so getBundle falls back to the field's allowed values
     * for its picker, and sets its default value. Unknown ids and rows without a field are
     * ignored.
     */
    private fun resetDependentItems(changedField: String, isFromLayoutRule: Boolean){
        val apiName = fieldIdNameMap[changedField]?:return
        val ticketProp = patternDataMap[apiName]?:return
        val item = ticketProp.data as? FieldItem ?: return
        val ticketField = item.ticketField ?: return

        item.options = null

        val defaultValue = ticketField.defaultValue

        changeValueOfTicketProp(apiName, defaultValue,false,isFromLayoutRule)


    }

    /**
     * Sends the request by the first case that fits. Editing updates the existing ticket by id,
     * and a signed-in user creates a ticket. A guest form with the new captcha uses
     * addGuestTicket, with the captcha answer already in dataMap. Any other guest form uses
     * composeTickets with the text-captcha payload.
     */
    internal fun triggerSendAPI(
        dataMap: HashMap<String, Any>,
        onSuccess: (Ticket)-> Unit,
        onFail: (ZDPortalException)-> Unit,
        captchaData: HashMap<String, String>?
    ) {
        if (isTicketEdit) {
            ZDPortalTicketsAPI.updateTicket(TicketDetailsHandler(onFail,
                onSuccess), ticketDetails?.id, dataMap, null)
            return
        }
        val guestCallback = GuestTicketCreateCallback(onSuccess, onFail)
        if (prefUtil.isUserSignedIn()) {
            ZDPortalTicketsAPI.createTicket(TicketCreateCallback(onSuccess, onFail), dataMap, null)
            return
        }
        if (captchaField != null) {
            ZDPortalTicketsAPI.addGuestTicket(guestCallback, dataMap, null)
            return
        }
        ZDPortalTicketsAPI.composeTickets(guestCallback, dataMap, captchaData)
    }

    /**
     * Drives the play button as a small state machine over isPlaying and isPaused. A reset shows
     * play; while playing it pauses; while paused it resumes. Otherwise it starts playback and
     * registers a completion listener that resets the button. Three taps from idle show the pause,
     * play and pause icons in turn. The chosen icon is pushed to the captcha row last.
     */
    private fun updatePlayPauseButton(isReset: Boolean = false) {
        val iconRes = when {
            isReset -> {
                isPlaying = false
                isPaused = false
                com.zoho.desk.asap.common.R.drawable.zdp_ic_play
            }
            isPlaying -> {
                audioPlayer.paused = true
                audioPlayer.mediaPlayer?.pause()
                isPlaying = false
                isPaused = true
                com.zoho.desk.asap.common.R.drawable.zdp_ic_play
            }
            isPaused -> {
                audioPlayer.start()
                isPlaying = true
                isPaused = false
                com.zoho.desk.asap.common.R.drawable.zdp_ic_pause
            }
            else -> {
                audioPlayer.start()
                isPlaying = true
                audioPlayer.setOnCompletionListener { updatePlayPauseButton(true) }
                com.zoho.desk.asap.common.R.drawable.zdp_ic_pause
            }
        }

        uiHandler?.updateListItemUI(
            CAPTCHA_TEXT,
            audioButton.setImageData(
                null,
                deskCommonUtil.getDrawable(context, iconRes)
            )
        )
    }

    /**
     * Returns the outcome of one rule on one row. With no action or no ticket field, only
     * validationFailed=false is set. Otherwise the row's error is cleared and validationFailed
     * records whether the rule matched. On a match, errorEnabled tells whether the alert was
     * displayed. Without a match errorEnabled is absent, which callers read as not true.
     */
    private fun validateAndEnableError(
        fieldCP: ZPlatformContentPatternData?,
        isValid: Boolean,
        action: ValidationRuleAction?
    ): HashMap<String, Boolean> {
        val data = HashMap<String, Boolean>()

        if (action == null || ((fieldCP?.data as? FieldItem)?.ticketField == null) ) {
            data[VALIDATION_FAILED] = false
            return data
        }
        val ticketProperty = fieldCP?.data as? FieldItem
        val apiName = ticketProperty?.ticketField?.apiName

        if (apiName != null) {
            enableDisableError(apiName, null, true)
        }

        data[VALIDATION_FAILED] = isValid
        if (isValid) {
            val errorMsg: String = action.alert
            data[ERROR_ENABLED] = checkVisibilityAndEnableError(ticketProperty, errorMsg)
        }

        return data

    }


    /**
     * Fills the views of one row. Captcha rows go to renderCaptcha, and the text-captcha row
     * records its views. Every row then gets the shared TicketBinderUtil rendering. The switch
     * below sets values, icons, bridges and error holders by view key.
     */
    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {

        val ticketProperty = data.data as? FieldItem
        val ticketField = ticketProperty?.ticketField
        val tag = (data.data as? FieldItem)?.key
        // A maxLength that is null, zero or negative gives null for setMaxCharacter.
        val maxLength = ticketField?.maxLength.takeIf { (it ?: 0) > 0 }
        items.forEach { item ->
            if(ticketField?.type == "Captcha"){
                renderCaptcha(item, ticketProperty)
            } else if (data.patternKey == "OldCaptcha") {
                when (item.key) {
                    "OldCaptcha" -> {
                        oldCaptchaFieldViewData = item
                        oldCaptchaFieldViewData.setHide(!shouldShowOldCaptcha)
                    }
                    "captchaInstructionLabel" -> {
                        item.setData(getDeskCommonUtil().getString(context,R.string.DeskPortal_Ticket_Field_captchaText))
                    }
                    "captchaFieldWebView" -> {
                        if (currentCaptchaInfo != null && currentCaptchaInfo?.captchaURL != null) {
                            item.setData(rawData = currentCaptchaInfo?.captchaURL)
                        }
                        oldCaptchaFieldWebViewData = item
                    }
                    "zpcaptcheditfield" -> {
                        oldCaptchaFieldInputViewData = item
                    }
                }
            }
            TicketBinderUtil.getInstance(context).renderTicketField(item, ticketProperty)
            when (item.key) {
                "zpmandatorylabel" -> {
                    item.setBasicAccessibilityData(
                        contentDescription = getDeskCommonUtil().getString(context,com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_Mandatory)
                    )
                    // The mandatory marker shows for mandatory fields and for fields a layout rule
                    // marked isSelected.
                    item.setHide(ticketField != null && !ticketField.isMandatory() && ticketProperty != null && !ticketProperty.isSelected)
                    item.setData(getDeskCommonUtil().getString(context,com.zoho.desk.asap.common.R.string.DeskPortal_Label_madatory))
                }
                "zpeditfield" -> {
                    item.setMaxCharacter(maxLength)
                    when (data.patternKey) {
                        "Textarea" -> item.setData(
                            data = ticketProperty?.label,
                            rawData = false
                        )
                        "Boolean", "DisableSwitchHolder" -> {
                            // The switch is on when either the label or the field default parses
                            // as true.
                            var switchState =
                                ticketProperty?.label?.toBoolean() == true || ticketField?.defaultValue?.toBoolean() == true
                            item.setData(rawData = switchState)
                        }
                        "Date" -> item.setData(
                            data = ticketProperty?.label,
                            rawData = getRawDataForDate(ticketProperty?.label)
                        )
                        "DateTime" -> item.setData(
                            data = ticketProperty?.label,
                            rawData = getRawDataForDateTime(ticketProperty?.label)
                        )
                        "Picklist" -> {
                            // Nested picklists take their text from the translator's picklist
                            // label. Other picklists look up a stored translation for the language
                            // and fall back to the raw label.
                            if (ticketField != null && ticketField.isNested) {
                                val translatedValue = tanslationUtil.getPickListLabel(ticketField.apiName, ticketProperty?.label)
                                item.setData(
                                    data = translatedValue
                                )
                            }else{
                                val itemValue = ticketProperty?.label
                                val translatedValue = tanslationUtil.database.getPicklistFieldTranslationDao().getTicketFieldTranslationValue(ticketField?.apiName, itemValue, tanslationUtil.getLanguageCode()).let {
                                    it?.fieldTranslatedValue?: itemValue
                                }
                                item.setData(
                                    data = translatedValue
                                )
                            }

                        }
                        "Multiselect",
                        "DisableChipHolder" ->
                        {
                            if (multiSelectValuesBridge[data.uniqueId] == null) {
                                multiSelectValuesBridge[data.uniqueId] =
                                    ChipListFieldBinder(
                                        context,
                                        data.uniqueId,
                                        null,
                                        multiselectOnValuesChange
                                    )
                            }
                            item.setListDataBridge(multiSelectValuesBridge[data.uniqueId])
                            // Tags are rebuilt from the ','-joined label; an empty label gives no
                            // tags.
                            multiSelectValuesBridge[data.uniqueId]?.updateTags(
                                if (TextUtils.isEmpty(ticketProperty?.label)) {
                                    arrayListOf()
                                } else ticketProperty?.label?.split(",")
                            )
                        }
                        else -> {
                            item.setData(ticketProperty?.label)
                        }
                    }

                    // Secondary contacts use the shared chip binder. The subject gets a new
                    // article search binder for the department when the knowledge base is
                    // available.
                    if(ticketField?.apiName == "secondaryContacts"){
                        item.setListDataBridge(chipListBinder)
                    }

                    if(ticketField?.apiName == "subject" && zdpCommonUtil.isKBAvailable()){
                        item.setListDataBridge(ArticleSearchBinder(context,deptId))
                    }

                    // The description is edited in the web view, which is loaded with the current
                    // label or empty text.
                    if ("description".equals(ticketField?.apiName,true)){
                        item.setWebViewDataBridge(descWebViewHandler)
                        descWebViewHandler.updateContent((if (ticketProperty?.label != null && ticketProperty.label.isNotEmpty()) ticketProperty.label else ""))
                    }
                }
                "warningHolder" -> {
                    // Error views are registered by api name, so enableDisableError can find a
                    // row's error views later.
                    if (ticketField != null) {
                        errorViewHolderMap[ticketField.apiName] = item
                    }
                }
                "zpwarning" -> {
                    if (ticketField != null) {
                        errorViewMap[ticketField.apiName] = item
                    }
                }
                "zpediticon" -> {
                    // Picker fields get a down arrow and date fields a calendar icon; disabled
                    // patterns hide the icon.
                    item.setBasicAccessibilityData(
                        accessibilityStatus = ZPlatformViewData.AccessibilityStatus.DISABLE_ACCESSIBILITY
                    )
                    when (ticketField?.type) {
                        "Picklist", "LookUp", "Multiselect" -> {
                            item.setImageData(drawable = getDeskCommonUtil().getDrawable(context,com.zoho.desk.asap.common.R.drawable.zdp_ic_down_arrow))
                        }
                        "Date", "DateTime" -> {
                            item.setImageData(drawable = getDeskCommonUtil().getDrawable(context,R.drawable.zdp_ic_date_field))
                        }
                    }
                    item.setHide(data.patternKey == "DisableHolder" || data.patternKey == "DisableChipHolder")
                }
                "ccLabel" -> {
                    item.setData(data = getDeskCommonUtil().getString(context,R.string.DeskPortal_Ticket_Label_ccs))
                }

                "zpsection" -> {
                    // Two section names are mapped to resource keys for translation, and any other
                    // name is looked up as it is. The raw name is shown when no resource matches.
                    item.setData(data = tanslationUtil.getFieldLabelFromResources(when (tag) {
                        "Case Information" -> "ticketInformation"
                        "Additional Information" -> "additionalInformation"
                        else -> tag
                    }) ?: tag)
                }
            }
        }
        return items
    }

    /**
     * Builds the bundle for a navigation action, describing the field named by fieldClicked.
     * Picker options are the row's options set by dependency mapping, or the field's allowed
     * values when none are set.
     */
    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)

        val data = patternDataMap[fieldClicked]?.data as? FieldItem
        val tProp = data?.ticketField
        bundle.putString("fieldApiName",tProp?.apiName)
        bundle.putString("reqKey",actionKey)
        bundle.putString("fieldLabel",tProp?.displayLabel)

        var options : Iterable<Any?>?
        if(data == null || data.options == null){
            options =  tProp?.allowedValues
        } else {
            options =  data.options
        }


        when(actionKey){

            "openLookup","openPickList","openMultiPickList" -> {

                // Each option maps to itself, so a plain picklist's selected id equals its value.
                val optionMap =  options?.associate { Pair(it as String?, it as String?) }

                // Field label translated for the current locale, falling back to the field's own label
                val translator = TicketFieldTranslator.getInstance(context)
                val fieldLabel = translator.database.getTicketFieldTranslationDao()
                    .getTicketFieldTranslationValue(tProp?.apiName, translator.getLanguageCode())
                    ?.fieldDisplayName ?: tProp?.displayLabel

                // For picker actions this inner bundle replaces the one above, which is why reqKey
                // and fieldApiName are put again.
                val bundle = zdpCommonUtil.getBundleForPickList(
                    LinkedHashMap(optionMap!!),
                    fieldLabel ?: screenTitle, data?.label)

                bundle.putString("reqKey", actionKey)
                bundle.putString("fieldType", tProp?.type)
                bundle.putBoolean("isNested", tProp?.isNested ?: false)
                bundle.putString("fieldApiName",tProp?.apiName)


                // Lookups and the account and template pickers get the current selection, the
                // look-up flag and the department and layout ids. The productId selection is
                // passed only for openLookup.
                if(actionKey == "openLookup" || fieldClicked == "accountId" || fieldClicked == "template"){
                    when(fieldClicked){
                        "accountId" -> { bundle.putString("selectedId", currentAccountId)}
                        "template" -> { bundle.putString("selectedId", currentTemplateId)}
                        "productId" -> { bundle.putString("selectedId", currentProductId)}
                    }
                    bundle.putBoolean("isLookup",true)
                    bundle.putString("deptId",deptId)
                    bundle.putString("layoutId",layoutId)
                }
                return bundle
            }

            "zpUploadAttachment" -> {
                // Already uploaded attachments are passed on to the attachment screen.
                val attachmentList = uploadedAttachment.values.toMutableList()
                bundle.putParcelableArrayList("existingAttachments",ArrayList(attachmentList))
            }

            "zpRelatedArticleClicked" -> {
                bundle.putString("articleId", popupListBinderSelectedArticle?.id)
                bundle.putString("categoryName", screenTitle)
            }

            "duplicateTicketFound" -> {
                bundle.putString("alertMsg", getDeskCommonUtil().getString(context,R.string.DeskPortal_Label_tn_app_nav_to_ticket_title))
                bundle.putString("alertTitle", getDeskCommonUtil().getString(context,R.string.DeskPortal_Label_tn_app_nav_to_ticket))
                bundle.putString("alertPositiveButton", getDeskCommonUtil().getString(context,R.string.DeskPortal_Label_tn_app_nav_to_ticket_btn))
            }
            "templateAlert" -> {
                bundle.putString("alertMsg", getDeskCommonUtil().getString(context,com.zoho.desk.asap.common.R.string.DeskPortal_Label_template_alert_msg))
            }
        }

        // Added for every action except the picker ones, which return earlier.
        bundle.putString("currentAction", actionKey)

        return bundle
    }
    /**
     * Loads the form. Existing rows are returned at once, so a refresh or re-render does not
     * refetch. Otherwise it picks the allowed system fields and adds the signed-in user's email
     * and contact to propertyMap. The repository caches are cleared when the language changed
     * since the last load, and every fetch starts in one dispatcher group. Once all have left it,
     * CaptchaFieldLoader continues with the row builder.
     */
    override fun getZPlatformEditListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
    ) {
        if (patternDataMap.isNotEmpty()) {
            val listData = ArrayList<ZPlatformContentPatternData>()
            listData.addAll(patternDataMap.values)
            return onSuccess(listData)
        }

        allowedFields = unauthenticatedFields
        // fill email and contact
        if (prefUtil.isUserSignedIn()) {
            allowedFields = authenticatedFields
            propertyMap["email"] =
                FieldItem(TicketField().apply {
                    apiName = "email"
                    id = "email"
                    type = "Email"
                }, prefUtil.currentUserEmailID, null, false)

            propertyMap["contactId"] =
                FieldItem(TicketField().apply {
                    apiName = "contactId"
                    id = "contactId"
                    type = "LookUp"
                }, prefUtil.currentUserName, null, false)
        }

        val dispatcherGrp = ASAPDispatcherGroup()
        val repository = DeskTicketsManager.getInstance().ticketsRepository
        val language = DeskCommonUtil.getInstance().language
        // Cached fields and forms hold the old language's text, so a language change drops them
        // before fetching.
        if (language != repository.lastQuery) {
            repository.fieldsCache.clear()
            repository.formsCache.clear()
            repository.lastQuery = language
        }
        fetchTicketFields(dispatcherGrp)
        // Templates and accounts are only offered when creating a ticket.
        if (!isTicketEdit) {
            fetchTicketTemplates(dispatcherGrp)
        }

        if (!isTicketEdit) {
            fetchAccounts(dispatcherGrp)
        }

        fetchProducts(dispatcherGrp)
        fetchLayoutRulesList(dispatcherGrp)
        fetchTicketForm(dispatcherGrp)
        fetchValidationRulesList(dispatcherGrp)
        fetchTicketFieldsTranslation(dispatcherGrp)

        // Cleared before the builder runs, so hidden fields from an earlier load do not carry
        // over.
        hiddenFieldsToCheckForPreFill.clear()

        val formBuilder = IMLayoutRow(this, onSuccess, onFail)

        // notify runs after every fetch that entered the group has left it.
        dispatcherGrp.notify(CaptchaFieldLoader(this, formBuilder))

    }

    /**
     * Releases the captcha audio before leaving: the player is released and dropped, and its temp
     * file is deleted.
     */
    override fun onBackPressed(): Pair<Boolean, Pair<String, Bundle?>?> {
        audioPlayer?.let {
            it.mediaPlayer?.release()
            it.tempAudioFile?.delete()
            it.mediaPlayer = null
            it.prepared = false
        }
        return super.onBackPressed()
    }

    /**
     * Validates a field when it loses focus. An empty mandatory field or a non-empty invalid email
     * shows an error; otherwise the error is cleared.
     */
    override fun onFocusChange(recordId: String, fieldName: String, hasFocus: Boolean) {
        super.onFocusChange(recordId, fieldName, hasFocus)
        val fieldItem = patternDataMap[recordId]?.data as? FieldItem
        val ticketField: TicketField? = fieldItem?.ticketField
        ticketField?.let {
            // errorShown true with an empty message clears the error in enableDisableError.
            var errorShown = true
            var errorMessage = ""
            if (!hasFocus && ticketField.isMandatory() && TextUtils.isEmpty(fieldItem?.label)) {
                errorShown = false
                errorMessage = getDeskCommonUtil().getString(
                    getContext(),
                    R.string.DeskPortal_Errormsg_custom_filed_empty,
                    ticketField.displayLabel
                )
            } else if (!hasFocus && "Email".equals(ticketField.type, true) && !TextUtils.isEmpty(
                    fieldItem?.label
                )
            ) {
                val isValidEmail = FieldConditionEvaluator.isValidEmail(fieldItem?.label)
                if (isValidEmail == false) {
                    errorShown = false
                    errorMessage = getDeskCommonUtil().getString(
                        getContext(),
                        com.zoho.desk.asap.common.R.string.DeskPortal_Errormsg_invalid_email
                    )
                }
            }
            enableDisableError(ticketField.apiName, errorMessage, errorShown)
        }
    }

    /**
     * Runs once the rows are drawn. After a restore only the layout rules are reapplied, since the
     * rows kept their values. On a fresh load, prefilled hidden fields go into propertyMap and
     * every picklist and multiselect gets its dependent options. Layout rules are applied next.
     * Values are then filled from the ticket when editing, or from the client prefill list when
     * creating, and each change re-runs rules as needed.
     */
    override fun onListRendered() {
        super.onListRendered()
        if (getUiHandler()?.savedInstanceState != null) {
            checkAndApplyLayoutRules()
        } else {
            // Prefilled values of hidden fields go into propertyMap, with date and date-time text
            // converted to ISO.
            val postFillTheHiddenFields = {
                if (hiddenFieldsToCheckForPreFill.isNotEmpty()) {
                    if (preFillTicketFieldsList != null) {
                        for (ticketField in hiddenFieldsToCheckForPreFill) {
                            val index = isAvailableInPreFillTicketFields(ticketField.apiName)
                            if (index != -1) {
                                val valueOfPreFillTicketFieldValue = getValueOfTicketFieldValue(
                                    preFillTicketFieldsList!![index].fieldValue,
                                    "DateTime".equals(ticketField.type, true),
                                    "Date".equals(ticketField.type, true)
                                )
                                propertyMap[ticketField.apiName] = FieldItem(
                                    ticketField,
                                    valueOfPreFillTicketFieldValue,
                                    null,
                                    false
                                )
                            }
                        }
                    }
                }
            }
            postFillTheHiddenFields.invoke();
            // Dependency mapping runs on the current labels before prefill, so dependents start
            // with the options that match their parent's initial value.
            patternDataMap.keys.forEach {
                val fieldItem = patternDataMap[it]?.data as? FieldItem
                if (fieldItem != null) {
                    val fieldType = fieldItem.ticketField?.type
                    if (fieldType == "Picklist" || fieldType == "Multiselect") {
                        handleDependencyMapping(fieldItem, false)
                    }
                }

            }

            // Rules are applied before prefill; prefilled values that change a label trigger them
            // again through changeValueOfTicketProp.
            checkAndApplyLayoutRules()
            if (isTicketEdit) {
                preFillTheExistingTicketValues()
            } else {
                preFillValuesFromClient()
            }
        }
    }

    /**
     * Handles results from pickers, the knowledge-base search and alerts.
     */
    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        when (requestKey) {
            "openPickList", "openLookup", "openMultiPickList" -> {
                // A picked value for any field but the template goes through
                // changeValueOfTicketProp. The product name is recorded first, so the LookUp
                // branch does not read it as an id.
                if (fieldClicked != "template" && data != null) {
                    val selectedValForClickedId =
                        data.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_VAL)
                    selectedValForClickedId?.let {
                        fieldClicked?.let { t ->
                            if (t == "productId") {
                                currentProductName = selectedValForClickedId
                            }
                            changeValueOfTicketProp(
                                t, selectedValForClickedId, false, false
                            )
                        }
                    }
                }
                // The picked id then updates the product or account id. A template is only staged,
                // and the template alert is shown before anything is applied.
                data?.let {
                    val selectedIdOfClickedId =
                        data.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID)
                    selectedIdOfClickedId?.let {
                        fieldClicked?.let { t ->
                            when (t) {
                                "productId" -> currentProductId = selectedIdOfClickedId
                                "accountId" -> currentAccountId = selectedIdOfClickedId
                                "template" -> {
                                    tempTemplateId = it
                                    currentTemplateName = data.getString(
                                        ZDPCommonConstants.BUNDLE_KEY_SELECTED_VAL
                                    )
                                    getNavHandler()?.startNavigation(
                                        ZPlatformNavigationData().passOn().add()
                                            .setRequestKey("templateAlert")
                                            .setNavigationKey("asapAlertDialogScreen")
                                            .passData(getBundle("templateAlert")).build()
                                    )
                                }
                            }
                        }
                    }
                }
                // Multi pickers return a list of values, which the Multiselect branch joins with
                // ','.
                data?.let {
                    val selectedIds = data.getStringArrayList("selectedValues")
                    selectedIds?.let {
                        fieldClicked?.let { t ->
                            changeValueOfTicketProp(
                                t, it, false, false
                            )
                        }
                    }
                }
            }

            "navigateToKBArticle" -> {
                // The subject error is cleared, then shown again only when the returned text is
                // blank and the subject is mandatory.
                enableDisableError("subject", "", true)
                val fieldItem =
                    patternDataMap.get("subject")?.data as? FieldItem
                val ticketField = fieldItem?.ticketField
                val errorMsg = getDeskCommonUtil().getString(
                    getContext(),
                    R.string.DeskPortal_Errormsg_custom_filed_empty,
                    ticketField?.displayLabel
                )
                val subjectHasValue =
                    data?.getString("changedTxt")?.isNotBlank() == true || ticketField == null || !ticketField.isMandatory()
                enableDisableError("subject", errorMsg, subjectHasValue)

                val changedTxt = data?.getString("changedTxt")
                // Returned text sets the subject. Without text, the result carries a picked
                // article, parsed from JSON and kept for getBundle.
                changedTxt?.let {
                    changePropValAndApplyLR("subject", it, true)
                } ?: run {
                    popupListBinderSelectedArticle =
                        Gson().fromJson(
                            data?.getString("selectedArticle"),
                            object : TypeToken<KBArticle?>() {}.type
                        )
                }
            }

            "duplicateTicketFound" -> {
                // Confirming with a found ticket opens its details after a one-second delay, and
                // confirming without one goes back at once. Any other answer, or no answer, goes
                // back after one second. Each step runs in a new main-thread coroutine scope.
                data?.getString("alertRes")?.let {
                    if (it == "zdp_alert_ok") {
                        ticketResFromSearch?.let { self ->
                            val jobScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
                            jobScope.launch {
                                delay(1000)
                                navigateToTicketDetails(self)
                            }
                        } ?: run {
                            val jobScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
                            jobScope.launch {
                                navHandler?.onBackPressed()
                            }
                        }
                    } else {
                        val jobScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
                        jobScope.launch {
                            delay(1000)
                            navHandler?.onBackPressed()
                        }
                    }
                } ?: run {
                    val jobScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
                    jobScope.launch {
                        delay(1000)
                        navHandler?.onBackPressed()
                    }
                }
            }

            "templateAlert" -> {
                // Confirming applies the staged template: its id becomes current, its details are
                // fetched into the form, and the template field shows its name. Declining leaves
                // the form as it was.
                data?.let {
                    it.getString("alertRes")?.let {
                        if (it == "zdp_alert_ok") {
                            tempTemplateId?.let {
                                currentTemplateId = it
                                fetchTemplateAndFillFields(it)
                            }
                            fieldClicked?.let {
                                changeValueOfTicketProp(it, currentTemplateName, false, false)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Typed text is not re-rendered, but date and date-time values are, so the field shows the
     * formatted text.
     */
    override fun onTextChange(recordId: String, fieldName: String, changedText: String?) {
        super.onTextChange(recordId, fieldName, changedText)
        val fieldItem = patternDataMap[recordId]?.data as? FieldItem
        val type = fieldItem?.ticketField?.type
        changePropValAndApplyLR(recordId, changedText, "Date" != type && "DateTime" != type)
    }

    /**
     * Index of the first entry in the given list for the field, or -1. For "contactId" in any case
     * it looks for an entry named contactName instead of one named contactId.
     */
    private fun isAvailableInPreFillTicketFields(
        preFillTicketFieldsList: List<PreFillTicketField>?, fieldApiName: String
    ): Int {
        val filteredList = preFillTicketFieldsList?.filter {
            it.fieldApiName == if ("contactId".equals(
                    fieldApiName,
                    true
                )
            ) "contactName" else fieldApiName
        }?.toCollection(ArrayList())

        return if (filteredList?.isNotEmpty() == true) {
            preFillTicketFieldsList!!.indexOf(filteredList.first())
        } else {
            -1
        }
    }

    /**
     * Formats hour and minute as "HH:mm" on a 24-hour device and as "hh:mm a" otherwise. (14, 5)
     * gives "14:05", or "02:05 PM" with the default locale's AM/PM text. These are the patterns
     * getRawDataForDateTime parses back.
     */
    private fun formatTimeFromPlatform(hourOfDay: Int, minute: Int): String {
        val platFormat = SimpleDateFormat("hh:mm a")
        val userFormat =
            if (DateFormat.is24HourFormat(getContext())) SimpleDateFormat("HH:mm") else platFormat
        val time = Date()
        time.hours = hourOfDay
        time.minutes = minute
        return userFormat.format(time)
    }

    /**
     * One integer per condition, in list order, from evaluating it against propertyMap;
     * evaluateBooleanExpression combines them with the rule's pattern. Every condition must have a
     * non-null value.
     */
    private fun getConditionResultListForValidationRule(conditionResponseList: ArrayList<ValidationRuleCondition>): ArrayList<Int> {
        val conditionResult = ArrayList<Int>()
        for (conditions in conditionResponseList) {
            val operator = conditions.value!!
            conditionResult.add(
                validationUtil.evaluateCondition(
                    operator,
                    conditions.fieldName,
                    conditions.condition,
                    propertyMap
                )
            )
        }

        return conditionResult
    }


    // Collects template values recursively, skipping contact and account keys.
    fun getPreFillTicketFiledsListForTemplate(
        jsonObject: JsonObject?,
        resultArr: ArrayList<PreFillTicketField>
    ): ArrayList<PreFillTicketField> {

        // Each top-level key, and each key of nested objects, becomes a prefill entry, unless it
        // is email, contactId, accountId or secondaryContacts in any case. Nested objects are
        // walked into and also added themselves, because asString fails on an object and the
        // object stays as the value. Other values whose asString throws, such as JSON null, are
        // left out, and exceptions inside nested objects are swallowed.
        for (key in jsonObject!!.keySet()) {
            val jsonArray = jsonObject.get(key)
            val array: JsonObject? =try {
                jsonArray.asJsonObject
            } catch (e: Exception) {
                null
            }

            var isFieldValue: Any? = null

            if (array != null) {
                isFieldValue=array
                try{
                    getPreFillTicketFiledsListForTemplate(array, resultArr)
                }     catch (e:Exception){}

            }

            try{
                isFieldValue = jsonArray.asString
            }     catch (e:Exception){}


            if (isFieldValue != null && !"email".equals(key, ignoreCase = true) && !"contactId".equals(key, ignoreCase = true) && !"accountId".equals(
                    key, ignoreCase = true) && !"secondaryContacts".equals(key, ignoreCase = true))
            {
                resultArr.add(PreFillTicketField( key,isFieldValue, true))
            }
        }
        return resultArr
    }

    /**
     * Parses a dd-MM-yyyy label into the calendar the date picker starts on. A null or unparsable
     * label leaves the current time.
     */
    private fun getRawDataForDate(data: String?): Calendar {
        val cal = Calendar.getInstance()
        val sdf=SimpleDateFormat("dd-MM-yyyy")
        data?.let {
            try {
                cal.timeInMillis = sdf.parse(data).time
            }
            catch (e:Exception){}
        }
        return cal
    }

    /**
     * Date-time labels are parsed with the pattern for the device's 12- or 24-hour setting,
     * falling back to the current time.
     */
    private fun getRawDataForDateTime(data: String?): Calendar {
        val cal = Calendar.getInstance()
        var sdf=SimpleDateFormat("dd-MM-yyyy hh:mm a")

        if (DateFormat.is24HourFormat(getContext()))
        {
            sdf=SimpleDateFormat("dd-MM-yyyy HH:mm")
        }

        data?.let {
            try {
                cal.timeInMillis = sdf.parse(data).time
            }
            catch (e:Exception){}
        }
        return cal
    }




    /**
     * Turns a prefill value into request text: ISO for dates and date-times, its toString
     * otherwise.
     */
    private fun getValueOfTicketFieldValue(any: Any, isDateTime: Boolean, isDate: Boolean): String {
        val value: String
        if (isDateTime) {
            value = validationUtil.convertDateTimeToIso(any.toString())
        } else if (isDate) {
            val dateValue = any.toString()
            value = FieldConditionEvaluator.convertDateToIso(dateValue)
        } else {
            value = any.toString()
        }
        return value
    }

    /**
     * Fills htmlConversionKeys with the entities for the double quote, apostrophe and angle
     * brackets.
     */
    private fun intHTMLParse() {
        htmlConversionKeys["\""] = "&quot;"
        htmlConversionKeys["'"] = "&#39;"
        htmlConversionKeys["<"] = "&lt;"
        htmlConversionKeys[">"] = "&gt;"
    }

    /**
     * Decides whether a field becomes a row. When editing, subject, description and account stay
     * off the form, and their ticket values go into propertyMap. Otherwise custom fields always
     * qualify, and system fields must be in allowedFields.
     */
    fun isAllowedField(field: TicketField): Boolean {
        if (isTicketEdit && editTicketFields.contains(field.apiName)){
            val fieldValue = TicketBinderUtil.getInstance(getContext()).getTicketPropValueFromTicketResponse(field.apiName,ticketDetails)
            propertyMap[field.apiName] = FieldItem(field, fieldValue, null,false)
            return false
        }else {
            return (field.isCustomField() || allowedFields.contains(field.apiName))
        }
    }
    /**
     * For a new ticket, fields missing from the client's field list for this department and layout
     * are hidden. Mandatory fields without a prefill value are the exception: they stay visible
     * and a message is logged. Without such a list, or when editing, nothing is hidden.
     */
    fun isHiddenField(field: TicketField): Boolean {
        val deptLayoutMap = ticketUtil.getTicketFieldLists()[deptId]
        if (!isTicketEdit && deptLayoutMap != null && deptLayoutMap.containsKey(layoutId)) {
            val layoutFields = (deptLayoutMap.get(layoutId)) as List<String>
            if (!layoutFields.contains(field.apiName)) {
                if (field.isMandatory() && isAvailableInPreFillTicketFields(field.apiName) == -1) {
                    ZohoDeskPortalSDK.Logger.checkAndLogMessage("'" + field.displayLabel + "' Field will be shown. Because it is a mandatory field and the value is also not set.")
                    return false
                }
                return true
            }
        }
        return false
    }

    /**
     * Opens the ticket preview for res with add and pass-on navigation, passing the department and
     * layout flags along.
     */
    fun navigateToTicketDetails(res: Ticket) {
        val navData =
            ZPlatformNavigationData.Builder().add()
                .passOn()


        val bundle = Bundle()
        bundle.putBoolean("isPreview", true)
        bundle.putString("ticketId", res.id)
        bundle.putString("ticketNumber", res.ticketNumber)
        bundle.putString("ticketChannel", res.channel)
        bundle.putBoolean("isDeptFinished", isDeptClosed)
        bundle.putBoolean("isLayoutFinished", isLayoutClosed)

        getNavHandler()?.startNavigation(
            navData
                .passData(bundle)
                .setNavigationKey("ticketDetailPreviewScreen").build()
        )

    }

    /**
     * Applies the client prefill list when one exists for this department and layout.
     */
    private fun preFillValuesFromClient() {
        preFillTicketFieldsList?.let {
            preFillValues(it, false)
        }
    }



    /**
     * Stores the text-captcha info. When it has a URL and the form has that row, the captcha is
     * shown: the web view gets the new URL, the answer input is cleared and the row is unhidden.
     * Info without a URL is stored but changes nothing on screen.
     */
    fun refreshOldCaptcha(ticketCapthaInfo: TicketCaptchaInfo?) {
        currentCaptchaInfo = ticketCapthaInfo
        if (ticketCapthaInfo != null) {
            if (ticketCapthaInfo.captchaURL != null && oldCaptchaField != null) {
                shouldShowOldCaptcha = true
                oldCaptchaFieldWebViewData?.let {
                    it.setData(null, null, currentCaptchaInfo?.captchaURL)
                    getUiHandler()?.updateListItemUI("oldCaptchaText", it)
                }

                oldCaptchaFieldInputViewData?.let {
                    it.setData("")
                    getUiHandler()?.updateListItemUI("oldCaptchaText", it)
                }

                oldCaptchaFieldViewData?.let{
                    it.setHide(!shouldShowOldCaptcha)
                    getUiHandler()?.updateListItemUI("oldCaptchaText", it)
                }

            }
        }
    }

    /**
     * Nested rows show the text form of their data in every view.
     */
    override fun bindNestedListItem(data: ZPlatformContentPatternData, items: java.util.ArrayList<ZPlatformViewData>): java.util.ArrayList<ZPlatformViewData> {
        items.forEach {
            it.setData("${data.data}")

        }
        return items
    }

    /**
     * Captures the captcha views so later updates can reach them, and fills their first content.
     * The image is decoded on bind and only the holder of the selected type is shown. The speed
     * label shows the current speed, such as "1.0x", and the tab bar gets the image and audio
     * tabs.
     */
    private fun renderCaptcha(item: ZPlatformViewData, ticketProperty: FieldItem) {
        when (item.key) {
            "captchaImage" -> {
                captchaImageView = item
                decodeBase64andSetToImageView()
            }

            "captchaRefreshIcon" -> {
                captchaRefreshView = item
                item.setImageData(null,getDeskCommonUtil().getDrawable(getContext(),com.zoho.desk.asap.common.R.drawable.ic_tts_retry),null,null)
            }

            "loaderHolder" -> {
                captchaLoaderHolder = item
            }

            "captchaProgressBar" -> {
                captchaProgressBar = item
            }

            "imageCaptchaHolder" -> {
                imageCaptchaHolder = item
                // Type 0 shows the image holder and type 1 shows the audio holder. The default of
                // 0 shows the image first, and any other value hides both.
                item.setHide(selectedCaptchaType != 0)
            }

            "imageCaptchaDescription" -> {
                item.setData(getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Ticket_Field_captcha_image_description))
            }

            "imageCaptchaOptionList" -> {
                captchaOptionsView = item
                // Picks from the option list are reported through CaptchaOptionSelectHandler for
                // this row.
                item.setListDataBridge(CaptchaOptionListBinder(imageCaptcha,CaptchaOptionSelectHandler(this,ticketProperty)))
            }

            "audioCaptchaHolder" -> {
                audioCaptchaHolder = item
                item.setHide(selectedCaptchaType != 1)
            }

            "audioCaptchaInputLabel" -> {
                item.setData(getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Ticket_Field_captcha_audio_inputview_desc))
            }


            "audioCaptchaPlay" -> {
                audioButton = item
                val playIc = getDeskCommonUtil().getDrawable(getContext(), com.zoho.desk.asap.common.R.drawable.zdp_ic_play)
                item.setImageData(
                    null, playIc, null, null
                )
            }


            "audioSpeedController" -> {
                audioSpeedController = item
                item.setData("${speeds[currentSpeedIndex]}x")
            }


            "captchaTypeTabBar" -> {
                item.setListDataBridge(null, captchaData)
            }


            "captchaGuidance" -> {
                item.setData(
                    getDeskCommonUtil().getString(
                        getContext(),
                        R.string.DeskPortal_Ticket_Field_captcha_audio_guidance
                    ))
            }

            "zpeditfieldAudioCaptchaInput" -> {
                newCaptchaFieldInputViewData = item
            }
        }
    }

    /**
     * Tells the tickets widget and the ticket list to refresh. When closing, it pops back to the
     * department picker if that step is not finished, else to the layout picker, and otherwise
     * finishes the form.
     */
    fun setResultToBinders(needToClose: Boolean = false){
        val res = Bundle()
        res.putBoolean("needRefresh", true)
        getNavHandler()?.setResult("ticketsWidgetRefresh", res)
        getNavHandler()?.setResult("addTicketRes", res)
        if (needToClose){
            if (!isDeptClosed){
                getNavHandler()?.startNavigation(ZPlatformNavigationData.Builder().popUpTo("ticketDepartmentScreen").build())
            }else if (!isLayoutClosed){
                getNavHandler()?.startNavigation(ZPlatformNavigationData.Builder().popUpTo("ticketLayoutScreen").build())
            } else{
                setResultAndFinishForm(Bundle())
            }
        }
    }

    /**
     * The title is submitTicketTitle when the caller passed one, else the screen title set in
     * initialize.
     */
    override fun bindTopNavigation(items: ArrayList<ZPlatformViewData>): ArrayList<ZPlatformViewData> {
        super.bindTopNavigation(items)
        items.forEach {
            when (it.key) {
                "zpsend" -> {
                    it.setBasicAccessibilityData(getDeskCommonUtil().getString(getContext(), com.zoho.desk.asap.common.R.string.DeskPortal_Accessibility_SubmitTicket))
                    it.setData(getDeskCommonUtil().getString(getContext(), com.zoho.desk.asap.common.R.string.DeskPortal_Options_send))
                }
                "zpscreentitle" -> it.setData(submitTicketTitle?: getScreenTitle())

                "zpattachment" ->{
                    it.setBasicAccessibilityData(getDeskCommonUtil().getString(getContext(), com.zoho.desk.asap.common.R.string.DeskPortal_Label_attachments))
                    it.setImageData(null,getDeskCommonUtil().getDrawable(getContext(), com.zoho.desk.asap.common.R.drawable.zdp_ic_action_attach),null,null)
                }
            }
        }
        return items
    }

    /**
     * Decoding runs on the default dispatcher, off the main thread.
     */
    fun decodeBase64andSetToImageView() {
        CoroutineScope(Dispatchers.Default).launch { AddEditTicketCaptchaLoader(this@AddEditTicketBinder).load() }
    }

    /**
     * The base delete runs first, then the ticket attachment is deleted on the server.
     */
    override fun deleteFromServer(callback: ZDPortalCallback.AttachmentDeleteCallback, fileId: String?, params: HashMap<String,String>?){
        super.deleteFromServer(callback, fileId, params)
        ZDPortalTicketsAPI.deleteAttachment(callback, fileId, params)
    }

    /**
     * Shows either the loader or the holder of the selected captcha type. With isShowLoader, both
     * holders and the refresh icon are hidden and the loader is shown. Without it, the selected
     * type's holder and the refresh icon are shown and the loader is hidden; type 1 leaves image
     * hidden and audio shown. Only views whose state changes are pushed, and nothing happens
     * without a captcha row.
     */
    fun showHideCaptchaViews(isShowLoader: Boolean = false) {
        captchaField?.let {
            val isImage = (isShowLoader || selectedCaptchaType != 0)
            if (isImage != imageCaptchaHolder.isHide) {
                uiHandler?.updateListItemUI(CAPTCHA_VIEW_1, imageCaptchaHolder.apply { isHide = isImage })
            }
            val isAudio = (isShowLoader || selectedCaptchaType == 0)
            if (isAudio != audioCaptchaHolder.isHide) {
                uiHandler?.updateListItemUI(CAPTCHA_VIEW_1, audioCaptchaHolder.apply { isHide = isAudio })
            }
            val isLoader = !isShowLoader
            if (isLoader != captchaLoaderHolder.isHide) {
                uiHandler?.updateListItemUI(CAPTCHA_VIEW_1, captchaLoaderHolder.apply { isHide = isLoader })
                uiHandler?.updateListItemUI(CAPTCHA_VIEW_1, captchaRefreshView.apply { isHide = !isLoader })
            }
        }
    }

    /**
     * The first switch to audio creates the player and fetches a clip. Later switches only toggle
     * holders, so the clip is reused until refreshCaptcha.
     */
    fun switchCaptchaType(newPosition: Int) {
        selectedCaptchaType = newPosition
        if (selectedCaptchaType == 1 && !::audioPlayer.isInitialized) {
            audioPlayer = AudioCaptchaPlayer()
            fetchAndLoadAudioCaptcha()
        } else {
            showHideCaptchaViews()
        }
    }

    override fun onCheckedChange(
        recordId: String,
        fieldName: String,
        isChecked: Boolean
    ) {
        super.onCheckedChange(recordId, fieldName, isChecked)
        // The label stores "true" or "false". The switch already shows the new state, so it is not
        // re-rendered.
        changePropValAndApplyLR(recordId, isChecked.toString(), true)
    }

    /**
     * The captcha tab bar reports its position here.
     */
    override fun onPageSelected(
        recordId: String,
        fieldName: String,
        position: Int
    ) {
        super.onPageSelected(recordId, fieldName, position)
        switchCaptchaType(position)
    }

    /**
     * Dispatches row and toolbar actions. Pickers remember the field first, so getBundle and
     * onResultData know which field the result is for.
     */
    override fun doPerform(actionKey: String, data: ZPlatformPatternData?) {
        super.doPerform(actionKey, data)
        when (actionKey) {
            "openMultiPickList", "openLookup", "openPickList" -> {
                val ticketField = ((data as? ZPlatformContentPatternData)?.data as? FieldItem)?.ticketField
                fieldClicked = ticketField?.apiName
                ticketField?.let {
                    // Nested picklists open their own screen; other pickers navigate without
                    // setting a navigation key here.
                    if (it.isNested) {
                        navHandler?.startNavigation(
                            ZPlatformNavigationData()
                                .setNavigationKey("ticketNestedPickListScreen")
                                .setRequestKey(actionKey)
                                .add()
                                .passData(getBundle(actionKey))
                                .build()
                        )
                    } else {
                        navHandler?.startNavigation(
                            ZPlatformNavigationData()
                                .setRequestKey(actionKey)
                                .add()
                                .passData(getBundle(actionKey))
                                .build()
                        )
                    }
                }
            }

            "onRefreshClicked" -> {
                refreshCaptcha()
            }

            "onPlay" -> {
                // The button state is updated before play is called.
                updatePlayPauseButton()
                audioPlayer.play(CaptchaProgressListener(this))
            }

            "onCheckBoxLabel" -> {
                (patternDataMap[data?.uniqueId]?.data as? FieldItem)?.let {
                    // Tapping a checkbox label flips the stored value between "true" and "false",
                    // treating an unset label as false.
                    val label = it.label
                    changeValueOfTicketProp(
                        data?.uniqueId,
                        if (label != null && label.toBoolean()) "false" else "true",
                        false,
                        false
                    )
                }
            }

            "onChangeSpeed" -> {
                // Cycles through speeds, wrapping to the first after the last, and updates the
                // label.
                if (currentSpeedIndex == speeds.size - 1) {
                    currentSpeedIndex = 0
                } else {
                    currentSpeedIndex++
                }
                audioPlayer.setPlaybackSpeed(speeds[currentSpeedIndex])
                uiHandler?.updateListItemUI(
                    CAPTCHA_VIEW_1,
                    audioSpeedController.setData((speeds[currentSpeedIndex]).toString() + "x")
                )
            }

            "submitTicket" -> {
                // Submitting starts validation; the request is sent only if checkAndSend finds no
                // invalid field.
                checkAndSend()
            }
        }
    }

    /**
     * Reads the screen's arguments and sets up edit or create mode. A ticketDetails JSON argument
     * switches to edit mode, takes the department and layout from that ticket, loads its secondary
     * contacts and turns attachments off. The department and layout flags default to true. The
     * prefill list is looked up last, once the ids are final.
     */
    override fun initialize(
        arguments: Bundle?,
        onSuccess: () -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit,
        editListUIHandler: ZPlatformOnEditListUIHandler,
        navigationHandler: ZPlatformOnNavigationHandler
    ) {
        super.initialize(arguments, onSuccess, onFail, editListUIHandler, navigationHandler)
        setFileSizeAllowed(40000000)
        // A saved state means the screen is being recreated.
        isFromOrientationChange = uiHandler?.savedInstanceState != null
        intHTMLParse()
        arguments?.getString("departmentId")?.let { deptId = it }
        arguments?.getString("layoutId")?.let { layoutId = it }
        arguments?.getString("submitTicketTitle")?.let { submitTicketTitle = it }
        arguments?.getString("ticketDetails")?.let {
            ticketDetails = gson.fromJson(it, Ticket::class.java)
            deptId = ticketDetails?.departmentId.toString()
            layoutId = ticketDetails?.layoutId.toString()
            currentContacts.clear()
            arguments.getString("contactsData")?.let { contacts ->
                currentContacts.addAll(
                    gson.fromJson<ArrayList<ASAPContact>>(
                        contacts,
                        object : TypeToken<ArrayList<ASAPContact>>() {}.type
                    )
                )
            }
            setHasAttachPerm(false)
            isTicketEdit = true
        }
        isDeptClosed = arguments?.getBoolean("isDeptFinished", true) ?: isDeptClosed
        isLayoutClosed = arguments?.getBoolean("isLayoutFinished", true) ?: isLayoutClosed
        navHandler?.subscribeForResult("navigateToKBArticle")

        // Edit mode titles the screen with '#' and the ticket number.
        setScreenTitle(
            if (isTicketEdit) {
                "#${ticketDetails?.ticketNumber}"
            } else {
                deskCommonUtil.getString(
                    context,
                    com.zoho.desk.asap.common.R.string.DeskPortal_Dashboard_addticket_title
                )
            }
        )
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.topNavigationBar)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.listItem)
        uiHandler?.renderSegmentUI(ZPlatformUIProtoConstants.ZPSegmentType.bottomNavigationBar)
        val deptFields = ticketUtil.preFillFieldLists[deptId]
        preFillTicketFieldsList = deptFields?.get(layoutId)
    }

    override fun needToShowAlert(): Boolean {
        return isDataLoaded
    }

    /**
     * Records a cancel event for the ticket editor.
     */
    override fun onBackKeyPressed() {
        triggerAnEvent(
            ZDPEvents.EventName.TICKETS_SUBMIT_TICKET_CANCEL,
            ZDPEvents.EventScreen.TICKET_EDITOR
        )
    }

    override fun retryAction() {
        super.retryAction()
        uiHandler?.refresh()
    }

    /**
     * Uploads go straight to the ticket attachment API.
     */
    override fun uploadToServer(
        callback: ZDPortalCallback.UploadAttachmentCallback,
        file: File?,
        params: HashMap<String, String>?
    ) {
        ZDPortalTicketsAPI.uploadAttachment(callback, file, params)
    }

}
