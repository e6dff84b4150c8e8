package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.text.TextUtils
import com.google.gson.JsonObject
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.response.ASAPAccount
import com.zoho.desk.asap.api.response.ASAPContact
import com.zoho.desk.asap.api.response.LayoutRule
import com.zoho.desk.asap.api.response.Product
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.TicketTemplate
import com.zoho.desk.asap.api.response.ValidationRule
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldConditionEvaluator
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldTranslator
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldUtilsFactory
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.asap.common.databinders.ZDPortalWebViewBinder
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import java.text.SimpleDateFormat
import java.util.Calendar

class AddEditTicketBinder(private var context: Context) : ZDPortalEditListBinder(context) {


    private var speeds: ArrayList<Float> = arrayListOf<Float>(1.0f, 0.5f)
    private var apiRepository: TicketsRepository =
        DeskTicketsManager.getInstance().getTicketsRepository(context)
    private var validationUtil: FieldConditionEvaluator =
        FieldConditionEvaluator(context)

    /**
     * LinkedHashMap keeps insertion order, so iteration follows the order in which fields were
     * added.
     */
    internal var fieldIdNameMap: LinkedHashMap<String, String> = LinkedHashMap()
    internal var patternDataMap: LinkedHashMap<String, ZPlatformContentPatternData> =
        LinkedHashMap()

    // UI element and its data
    internal var propertyMap: LinkedHashMap<String, FieldItem> = LinkedHashMap()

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
     * Compared with the unauthenticated list, this one lacks contactName, email and captchaText.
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
    private var allowedFields: ArrayList<String> = arrayListOf()


    internal var layoutRulesList: ArrayList<LayoutRule> = arrayListOf()

    internal var ticketUtil: DeskTicketsManager = DeskTicketsManager.getInstance()

    private val currentVisibleViews: HashMap<String, ZPlatformContentPatternData> = HashMap()
    internal var currentTemplatesList: ArrayList<TicketTemplate> = arrayListOf()
    private var currentContacts: ArrayList<ASAPContact> = arrayListOf()



    internal var chipListBinder: ChipListBinder = ChipListBinder(
        context, currentContacts, true, SecondaryEmailErrorCallback(this)
    )


    internal var selectedImageCaptchaOption = ""

    private val htmlConversionKeys: HashMap<String, String> = HashMap()
    internal var currentValidationRules: ArrayList<ValidationRule> = arrayListOf()

    internal var accountsList: ArrayList<ASAPAccount> = arrayListOf()
    internal var productsList: ArrayList<Product> = arrayListOf()

    internal var hiddenFieldsToCheckForPreFill: ArrayList<TicketField> = arrayListOf()

    internal var deptId: String = "-1"
    internal var layoutId: String = "-1"
    private var isDeptClosed = true
    private var isLayoutClosed = true


    internal var tanslationUtil: TicketFieldTranslator = TicketFieldUtilsFactory.getInstance(getContext())

    /**
     * Option ids "1" and "2" separate the image and audio captcha choices.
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

    private var descWebViewHandler: ZDPortalWebViewBinder =
        ZDPortalWebViewBinder(
            getContext(),
            null,
            descriptionChangeListener = DescriptionChangeListener(this)
        )

    private var multiSelectValuesBridge: HashMap<String, MultiSelectBridge> = HashMap()

    private val multiselectOnValuesChange: (String, List<String>) -> Unit =
        MultiSelectValuesChangeListener(this)

    private var editTicketFields: ArrayList<String> = arrayListOf("subject", "description", "accountId")

    internal fun changePropValAndApplyLR(
        recordId: String,
        changedText: String?,
        fromValueChange: Boolean
    ) {
        var pattern = patternDataMap[recordId]
        var field = pattern?.data as? FieldItem
        // Nothing happens when the pattern is missing, its data isn't a FieldItem, or the text
        // equals the field's label.
        if (field != null && field.label != changedText) {
            if ("Date" == field?.ticketField?.type || "DateTime" == field?.ticketField?.type) {
                // The text is split on '-': three parts are year, month and day, and five parts
                // add hour and minute. A part that isn't a number becomes 0, and any other count
                // gives an empty value.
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
                changeValueOfTicketProp(recordId, dateStr, fromValueChange, false)

            } else {
                changeValueOfTicketProp(recordId, changedText, fromValueChange, false)
            }
        }

    }

    private fun checkAndApplyLayoutRules() {
        // Snapshot taken before the rules run, so it can be compared with the views visible
        // afterwards.
        currentVisibleViews.clear()
        currentVisibleViews.putAll(
            TicketBinderUtil.getInstance(getContext())
                .getCurrentVisibleViewsIntheForm(patternDataMap)
        )
        // The result is one flat list in the same order as every field condition of every rule, so
        // both passes must walk the rules in this order and restart the index at zero.
        val result = validationUtil.evaluateLayoutRules(layoutRulesList, propertyMap)
        // first pass
        var i = 0
        for (lr in layoutRulesList) {
            for (lrFC in lr.getFieldConditions().orEmpty()) {
                applyLayoutRules(lrFC.pattern, result[i++], lrFC.actions, true)
            }
        }
        // second pass
        i = 0
        for (lr in layoutRulesList) {
            for (lrFC in lr.getFieldConditions().orEmpty()) {
                applyLayoutRules(lrFC.pattern, result[i++], lrFC.actions, false)
            }
        }
        val currentVisibleViewsIntheForm: HashMap<String, ZPlatformContentPatternData> =
            TicketBinderUtil.getInstance(getContext())
                .getCurrentVisibleViewsIntheForm(patternDataMap)

        // Re-apply while the rules keep changing which views are visible
        if (currentVisibleViews.keys.any { it !in currentVisibleViewsIntheForm.keys } || currentVisibleViewsIntheForm.keys.any { it !in currentVisibleViews.keys }) {
            checkAndApplyLayoutRules()
        }

        // Sections are shown or hidden only after the field visibility has settled.
        checkAndShowHideSection()

    }


    private fun checkAndDisableField(
        isEditable: Boolean,
        currentData: ZPlatformContentPatternData
    ) {
        if (!isEditable) {
            // Swaps to the disabled variant of the pattern; this method never switches it back to
            // an editable one.
            val patternkey: String = when (currentData.patternKey) {
                "Multiselect" -> "DisableChipHolder"
                "Boolean" -> "DisableSwitchHolder"
                else -> "DisableHolder"
            }
            currentData.patternKey = patternkey
            uiHandler?.updateData(currentData)
        }
    }

    internal fun checkAndPopulateExtraInfoForTNAppTickets(
        customFieldMap: JsonObject,
        map: HashMap<String, Any>
    ) {
        // Runs only when the org, department and layout ids all equal these fixed values; in any
        // other case neither map is changed and "cf" is never set.
        if (60006847101L == prefUtil.orgId && deptId == "35665000000010772"  && layoutId == "35665000000011350") {
            // Copied under the second key only when the source key is present, so an absent source
            // leaves the target key untouched.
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


            if (customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur")!=null && customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur").getAsString() != null) {
                if (customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur").getAsString().contains("(") &&
                    customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur").getAsString().contains(")")
                ) {

                    // Worked example: "Name (AB12)" gives index1 just past the last '(' and index2
                    // at the last ')', so "AB12" is stored as the code. With "()" or a ')' before
                    // the '(' the indexes fail the check below and no code is added.
                    var index1 =
                        customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur").getAsString()
                            .lastIndexOf('(') + 1
                    var index2 =
                        customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur").getAsString()
                            .lastIndexOf(")")

                    if (index2 > index1) {
                        var subString =
                            customFieldMap.get("cf_government_department_kurai_totarputaiya_aracu_tur")
                                .getAsString().substring(index1, index2)
                        customFieldMap.addProperty("cf_department_code", subString)
                    }
                }
            }

            if (customFieldMap.get("cf_district_1") != null && customFieldMap.get("cf_district_1").getAsString() != null) {
                if (customFieldMap.get("cf_district_1").getAsString().contains("(") &&
                    customFieldMap.get("cf_district_1").getAsString().contains(")")
                ) {
                    // Same extraction as the department code: the text between the last '(' and
                    // the last ')' becomes the district code.
                    var index1 =
                        customFieldMap.get("cf_district_1").getAsString()
                            .lastIndexOf('(') + 1
                    var index2 =
                        customFieldMap.get("cf_district_1").getAsString()
                            .lastIndexOf(")")

                    if (index2 > index1) {
                        var subString =
                            customFieldMap.get("cf_district_1")
                                .getAsString().substring(index1, index2)
                        customFieldMap.addProperty("cf_district_code", subString)
                    }
                }

            }

            // The edited custom fields replace "cf" in the request map only in the matching case.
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
        var item = patternDataMap["description"]
        val data = item?.data as? String

        // false only when the description is non-null and not blank.
        if (data?.isNullOrBlank() == false) {
            // Both outcomes send the ticket. If tag removal fails, the description already in the
            // map is sent unchanged.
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

    private fun checkForTNAppDuplicateTicket(
        selectedValue: String?, fieldApiName: String, fromValueChange: Boolean,
        viewData: ZPlatformContentPatternData, ticketProp: FieldItem, isFromLayoutRule: Boolean
    ): Boolean {


        // true means a duplicate search is in flight and its callback continues the flow; false
        // tells the caller to go on at once. "-None-" as the selection skips the search.
        if (60006847101L == prefUtil.orgId && "cf_grievance_sub_type_tunai_kurai_vakaipatu" == fieldApiName && "-None-" != selectedValue) {

            // The load state is shown before the search starts, because the search returns
            // asynchronously.
            uiHandler?.renderUIState(ZPlatformUIProtoConstants.ZPUIStateType.load, true)
            val searchMap: HashMap<String, String> = HashMap()
            // The backslash keeps "${OPEN}" as literal text instead of a Kotlin string template.
            searchMap["status"] = "\${OPEN}"
            // Formatted as "apiName:value".
            searchMap["customField1"] = "$fieldApiName:$selectedValue"
            if (!TextUtils.isEmpty(prefUtil.getDepartmentId())) {
                // TextUtils.isEmpty also returns true for null, so the value is non-null at this
                // point.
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
        // On a text edit the view already shows the new value, so it is redrawn only for other
        // kinds of change.
        if (!fromValueChange) {
            uiHandler?.updateData(viewData)
        }
        handleDependencyMapping(ticketProp, isFromLayoutRule)
        // Changes made by a rule don't trigger the rules again, so rule application doesn't
        // re-enter itself.
        if (!isFromLayoutRule) {
            checkAndApplyLayoutRules()
        }
    }


    private fun fetchAccounts(dispatcherGrp: ASAPDispatcherGroup) {
        // Each enter here must be matched by a leave in the callbacks, or the group never
        // finishes.
        dispatcherGrp.enter()
        apiRepository.fetchAccounts(
            1, null,
            AccountsListCallback(
                this,
                dispatcherGrp,
            )
        )
    }

    private fun fetchAndLoadAudioCaptcha() {
        // The captcha views are shown before the request so the result has a place to render.
        showHideCaptchaViews(true)
        val map = HashMap<String, String>()
        map["langCode"] = getDeskCommonUtil().getLanguage()
        ZDPortalTicketsAPI.generateAudioCaptcha(AddEditCaptchaCallback(this), map)
    }


    /**
     * [fetchImageCaptcha] requests an image captcha in the user's language
     */
    internal fun fetchImageCaptcha(onFetchesCaptcha: () -> Unit) {
        val map = HashMap<String, String>()
        map["langCode"] = getDeskCommonUtil().getLanguage()
        ZDPortalTicketsAPI.generateImageCaptcha(
            ImageCaptchaCallbackImpl(this, onFetchesCaptcha),
            map
        )
    }



    private fun fetchProducts(dispatcherGrp: ASAPDispatcherGroup) {
        // The products callback and the exception handler both hold the group so they can leave
        // it.
        dispatcherGrp.enter()
        apiRepository.fetchProducts(
            deptId, null, 1,
            ProductsLoadedLambda(this, dispatcherGrp),
            GroupLeaveOnException(dispatcherGrp)
        )
    }

    private fun fetchTicketFields(dispatcherGrp: ASAPDispatcherGroup) {
        dispatcherGrp.enter()
        apiRepository.fetchTicketFields(
            deptId,
            layoutId,
            SecondaryContactsFieldHandler(this, dispatcherGrp),
            ErrorLeaveCallback(dispatcherGrp)
        )
    }

    private fun fetchTicketForm(dispatcherGrp: ASAPDispatcherGroup) {
        dispatcherGrp.enter()
        apiRepository.fetchTicketForm(
            deptId,
            layoutId,
            SectionsCallback(this, dispatcherGrp),
            ExceptionCallback(this, dispatcherGrp)
        )
    }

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
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe. Fields
     * that aren't set keep the current time of day.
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



}
