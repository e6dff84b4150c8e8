package com.zoho.desk.asap.asap_tickets.databinders

import android.text.TextUtils
import android.util.Patterns
import com.google.gson.JsonObject
import com.zoho.desk.asap.api.response.ASAPAudioCaptcha
import com.zoho.desk.asap.api.response.ASAPImageCaptcha
import com.zoho.desk.asap.api.response.TicketCaptchaInfo
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldConditionEvaluator
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

/**
 * Form binder for creating or editing a ticket. It checks each field, shows errors inline, and
 * builds the request body that is submitted.
 */
class AddEditTicketBinder: ZDPortalEditListBinder() {

    private lateinit var validationUtil: FieldConditionEvaluator
    var isTicketEdit = false
    var captchaField: TicketField?=null
    var oldCaptchaField: TicketField?=null
    var currentAccountId:String?=null
    private var currentProductId:String?=null
    lateinit var ticketUtil: DeskTicketsManager
    private var selectedCaptchaType = 0                     //0 - image, 1 - audio
    private var currentCaptchaInfo: TicketCaptchaInfo?=null
    private var imageCaptcha: ASAPImageCaptcha?=null
    private var audioCaptcha: ASAPAudioCaptcha?=null
    private var shouldShowOldCaptcha = false
    var selectedImageCaptchaOption = ""
    var deptId = ""
    var layoutId = ""
    /**
     * Entries are listed in insertion order. checkAndSend uses a key's index as the list position
     * to scroll to, so keys must match the fields' apiName values.
     */
    var patternDataMap = LinkedHashMap<String, ZPlatformContentPatternData>()
    var hiddenFieldsToCheckForPreFill = ArrayList<TicketField>()

    /**
     * Every field is checked even after a failure, so all invalid fields show errors in one pass.
     * validDescriptionField keeps the first failing item, whatever its type, for scrolling.
     * Submission happens only if no check set hasInvalidFields.
     */
    private fun checkAndSend(){
        var canvalidate: Boolean
        var hasInvalidFields = false
        var validDescriptionField:FieldItem?=null
        val requestBody = HashMap<String,Any>()
        // Custom field values go here and are sent under "cf", not at the top level of the
        // request.
        var moveTocf = JsonObject()
        // Maps the current captcha digest to the answer typed into oldCaptchaText.
        val oldCaptchaPayload = HashMap<String,String>()
        // Department and layout are sent only when creating, not when editing.
        if(!isTicketEdit) {
            requestBody["departmentId"] = deptId
            requestBody["layoutId"] = layoutId
        }
        for (data in patternDataMap.entries) {
            val item = data.value.data as? FieldItem
            // Option items, hidden items and the template field are skipped. Hidden fields get
            // values from the pre-fill step after this loop.
            if(item?.ticketField?.apiName != null
                && item.ticketField?.apiName != "template"
                && item.ticketField?.apiName != null && !item.hasOptions && !item.isHidden){
                // A null label becomes "", so the later label!! calls in the custom and default
                // branches cannot throw.
                if(item.label == null){item.label=""}
                // For example, with maxLength 3000 a 3001-character description is flagged. A null
                // maxLength on the description field would throw here.
                if(item.ticketField?.apiName == "description" && item.label!=null && item.label!!.length > item.ticketField?.maxLength!!){
                    hasInvalidFields = true
                    if(validDescriptionField==null){
                        validDescriptionField = item
                    }
                    enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                }
                // Date and DateTime labels are converted to ISO here. The format checks further
                // down therefore run on the converted value, not on what the user typed.
                if(item.ticketField?.type != null) {
                    when (item.ticketField?.type) {
                        "DateTime" -> {
                            item.label = validationUtil.convertDateTimeToIso(item.label!!)
                        }
                        "Date" -> {
                            item.label = validationUtil.convertDateToIso(item.label!!)
                        }
                        "Multiselect","Picklist" -> {
                            // The "-None-" placeholder is cleared so the mandatory check below
                            // sees the field as empty.
                            if(item.label == "-None-"){
                                item.label = ""
                            }
                        }

                        "Boolean" -> {
                            // A mandatory Boolean needs a label that reads as "true". "false" is
                            // not blank, so the blank check below would not catch it.
                            if(item.ticketField!!.isMandatory && (item.label == null || !item.label!!.toBoolean())){
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_custom_filed_empty, item.ticketField!!.displayLabel),false)
                                hasInvalidFields = true
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                            }
                        }
                    }
                }
                // captchaText and oldCaptchaText are left out here because their values are
                // checked in their own branches below. An image captcha answer comes from
                // selectedImageCaptchaOption, not the label.
                if(item.ticketField!!.isMandatory || item.isSelected){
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
                            canvalidate = validationUtil.isValidEmail(item.label!!)
                            if (!canvalidate) {
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                                hasInvalidFields = true
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                            }
                        }
                        "Currency", "Decimal" -> {
                            canvalidate = validationUtil.isValidDecimal(item.label!!,item.ticketField!!.maxLength,item.ticketField!!.decimalPlaces)
                            if (!canvalidate) {
                                if(validDescriptionField==null){
                                    validDescriptionField = item
                                }
                                hasInvalidFields = true
                                enableDisableError(item.ticketField?.apiName!!,getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Errormsg_field_invalid, item.ticketField?.displayLabel),false)
                            }
                        }
                        "Url" -> {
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
                            // Only digits pass: "42" is valid, while "-42" and "4.2" are rejected.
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
                            // "12", "12.5" and "12.5%" match. ".5", "-3", "12." and "12 %" do not.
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
                // Custom fields are added even when the label is "", so a cleared custom value is
                // sent as an empty string.
                if(item.ticketField!!.isCustomField){
                    moveTocf.addProperty(item.ticketField!!.apiName,item.label!!)
                } else if(item.ticketField!!.apiName == "captchaText") {
                    // An image answer is the chosen option, and an audio answer is the typed
                    // label. "did" falls back to "" when no captcha data has loaded.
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
                    // The answer is recorded only when the old captcha is shown and a digest
                    // exists.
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

        // These are written after the field loop, so they replace any field value stored under the
        // same key. Null ids are left out.
        currentProductId?.let { requestBody["productId"] = it }
        currentAccountId?.let { requestBody["accountId"] = it }
        // Pre-fill values are looked up by department, then by layout. A return of -1 means the
        // hidden field has no pre-fill entry.
        if(!isTicketEdit && hiddenFieldsToCheckForPreFill.isNotEmpty()) {
            val preFillField = ticketUtil.preFillFieldLists[deptId]
            if(preFillField != null && preFillField.containsKey(layoutId)) {
                val preFillTicketFields = preFillField[layoutId]
                if(preFillTicketFields != null) {
                    for (ticketField in hiddenFieldsToCheckForPreFill) {
                        val i = isAvailableInPreFillTicketFields(preFillTicketFields,ticketField.apiName!!)
                        if(i != -1) {
                            // Type names are compared ignoring case to choose date or date-time
                            // conversion.
                            val dateAndTime = getValueOfTicketFieldValue(
                                preFillTicketFields[i].fieldValue!!,
                                "DateTime".equals(ticketField.type, true),
                                "Date".equals(ticketField.type, true)
                            )
                            if(ticketField.isCustomField){
                                moveTocf.addProperty(ticketField.apiName,dateAndTime)
                            } else{
                                requestBody[ticketField.apiName!!] = dateAndTime
                            }
                        }
                    }
                }
            }
        }
        // "cf" is sent only when at least one custom value was collected.
        if(moveTocf.size() > 0)
            requestBody["cf"] = moveTocf
        // If validDescriptionField is null, indexOf returns -1 and no scroll happens. For example,
        // with keys [subject, email, description] and email failing first, the list scrolls to 1.
        val keys = patternDataMap.keys
        // scroll to the position of the first invalid field
        if(keys.indexOf(validDescriptionField?.ticketField?.apiName)!=-1){
            uiHandler?.scrollToPosition(keys.indexOf(validDescriptionField?.ticketField?.apiName),true)
        }
        if(!hasInvalidFields) {
            // The custom values travel both inside requestBody and as a separate argument.
            val content = AddEditTicketSubmitAction(this,requestBody, moveTocf,oldCaptchaPayload)
            isValidationRuleAppliedNew(patternDataMap, content)
        }
    }

    /**
     * A multiSelect item starts a section that runs until the next multiSelect item. A section
     * with no plain visible item gets updateListItemVisibility(header, true).
     */
    private fun checkAndShowHideSection(){
        var collapseView:ZPlatformContentPatternData? = null
        var shouldHide = false

        // The items are walked in list order. A section's state is settled when the next
        // multiSelect item starts a new one.
        for (index in patternDataMap.entries.toList().indices) {
            val p = patternDataMap.entries.toList()[index].value
            // This assumes any captcha item is the last entry. Only that final entry is skipped.
            if((captchaField!=null || oldCaptchaField!=null) && index==patternDataMap.entries.toList().size - 1) {
                // Skip the trailing captcha item
                break
            }
            val item = p.data as? FieldItem
            if (item?.multiSelect == true) {
                if(collapseView != p) {
                    if(!shouldHide && collapseView != null) {
                        uiHandler?.updateListItemVisibility(collapseView, true)
                    }
                    shouldHide = false
                    collapseView = p
                }
            }
            // An entry whose data is not a FieldItem counts as a plain visible item, because each
            // null-safe check is then true.
            if(item?.multiSelect != true && item?.hasOptions != true && item?.isHidden != true) {
                shouldHide = true
            }
        }

        // No later header closes the last section, so it is handled here after the loop.
        if(!shouldHide && collapseView != null) {
            uiHandler?.updateListItemVisibility(collapseView, true)
        }
    }
}
