package com.zoho.desk.asap.asap_tickets.databinders

import android.os.Bundle
import com.zoho.desk.asap.api.ZDPortalCallback
import com.zoho.desk.asap.api.ZDPortalTicketsAPI
import com.zoho.desk.asap.api.ZohoDeskPortalSDK
import com.zoho.desk.asap.api.response.ASAPImageCaptcha
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketCaptchaInfo
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.ValidationRuleCondition
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldConditionEvaluator
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.text.format.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

// Binder for the add/edit ticket form: captcha views, field visibility and pre-fill, and navigation.
class AddEditTicketBinder : ZDPortalEditListBinder() {

    private var selectedCaptchaType: Int = 0
    private var imageCaptcha: ASAPImageCaptcha? = null
    internal var preFillTicketFieldsList: List<PreFillTicketField>? = null

    internal var captchaImageView: ZPlatformViewData? = null
    internal var captchaOptionsView: ZPlatformViewData? = null
    internal var captchaProgressBar: ZPlatformViewData? = null
    private var captchaLoaderHolder: ZPlatformViewData? = null
    private var captchaRefreshView: ZPlatformViewData? = null
    private var imageCaptchaHolder: ZPlatformViewData? = null
    private var audioCaptchaHolder: ZPlatformViewData? = null
    private var audioButton: ZPlatformViewData? = null
    private var audioSpeedController: ZPlatformViewData? = null
    private var currentSpeedIndex = 0
    private var currentCaptchaInfo: TicketCaptchaInfo? = null
    private lateinit var speeds: ArrayList<Float>
    private lateinit var captchaData: ArrayList<ZPlatformContentPatternData>

    internal var oldCaptchaField: TicketField? = null
    private var oldCaptchaFieldWebViewData: ZPlatformViewData? = null
    private var oldCaptchaFieldInputViewData: ZPlatformViewData? = null
    private var oldCaptchaFieldViewData: ZPlatformViewData? = null
    internal var newCaptchaFieldInputViewData: ZPlatformViewData? = null
    private var shouldShowOldCaptcha = false
    private var submitTicketTitle: String? = null
    private var ticketDetails : Ticket? = null
    internal var isTicketEdit = false

    internal lateinit var deptId: String
    internal lateinit var layoutId: String
    private lateinit var validationUtil: FieldConditionEvaluator
    internal lateinit var propertyMap: LinkedHashMap<String, FieldItem>
    private lateinit var allowedFields: ArrayList<String>
    internal lateinit var ticketUtil:DeskTicketsManager
    private val htmlConversionKeys : HashMap<String,String> = HashMap()
    private var isDeptClosed = false
    private var isLayoutClosed = false
    private lateinit var editTicketFields: ArrayList<String>

    /**
     * The output follows the device's 24-hour setting: 14 and 5 give "14:05", or "02:05 PM" in an
     * English locale. Only the time is set on today's date in the local zone.
     */
    private fun formatTimeFromPlatform(hourOfDay: Int, minute: Int): String {
        val platFormat = SimpleDateFormat("hh:mm a")
        val userFormat =
            if (DateFormat.is24HourFormat(getContext())) SimpleDateFormat("HH:mm") else platFormat
        val c = Date()
        c.hours = hourOfDay
        c.minutes = minute
        val formattedTime = userFormat.format(c)
        return formattedTime
    }

    private fun getConditionResultListForValidationRule(conditionResponseList: ArrayList<ValidationRuleCondition>): ArrayList<Int> {
        val conditionResult = ArrayList<Int>()
        for (conditions in conditionResponseList) {
            // A condition with a null value throws here. Results keep the order of conditions,
            // with one entry each.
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

        // A null object throws here. Every level of recursion appends to the same caller-supplied
        // list, so fields of a nested object are added before the entry for the key that holds it.
        for (key in jsonObject!!.keySet()) {
            val jsonArray = jsonObject.get(key)
            // Gson's asJsonObject throws for primitives, arrays and JSON null; that is caught, so
            // only object values are recursed into.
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

            // If this call throws, the value stays as the nested object set above, or null for a
            // non-object, which is then skipped.
            try{
                isFieldValue = jsonArray.l()
            }     catch (e:Exception){}


            // Matching is case-insensitive: keys such as "Email" or "ACCOUNTID" are never added at
            // any nesting level.
            if (isFieldValue != null && !"email".equals(key, ignoreCase = true) && !"contactId".equals(key, ignoreCase = true) && !"accountId".equals(
                    key, ignoreCase = true) && !"secondaryContacts".equals(key, ignoreCase = true))
            {
                resultArr.add(PreFillTicketField( key,isFieldValue, true))
            }
        }
        return resultArr
    }

    private fun getRawDataForDate(data: String?): Calendar {
        val cal = Calendar.getInstance()
        // A null or unparsable value leaves the calendar at the current time.
        val sdf=SimpleDateFormat("dd-MM-yyyy")
        data?.let {
            try {
                cal.timeInMillis = sdf.parse(data).time
            }
            catch (e:Exception){}
        }
        return cal
    }

    private fun getRawDataForDateTime(data: String?): Calendar {
        val cal = Calendar.getInstance()
        // The pattern switches to 24-hour when the device uses it. A null or unparsable value
        // leaves the current time.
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




    private fun getValueOfTicketFieldValue(any: Any, isDateTime: Boolean, isDate: Boolean): String {
        val str = StringBuilder()
        val value: String
        // Date-time takes precedence when both flags are set. Otherwise the value's toString is
        // used unchanged.
        if (isDateTime) {
            value = validationUtil.convertDateTimeToIso(any.toString())
        } else if (isDate) {
            val dateValue = any.toString()
            value = validationUtil.convertDateToIso(dateValue)
        } else {
            value = any.toString()
        }
        str.append(value)
        return str.toString()
    }

    private fun intHTMLParse() {
        // Only these four characters are mapped to their HTML entities.
        htmlConversionKeys["\""] = "&quot;"
        htmlConversionKeys["'"] = "&#39;"
        htmlConversionKeys["<"] = "&lt;"
        htmlConversionKeys[">"] = "&gt;"
    }

    fun isAllowedField(field: TicketField): Boolean {
        // In edit mode, fields listed in editTicketFields are kept out of the form. Their current
        // value from the ticket is still put into propertyMap.
        if (isTicketEdit && editTicketFields.contains(field.apiName)){
            val fieldValue = TicketBinderUtil.getInstance(getContext()).getTicketPropValueFromTicketResponse(field.apiName,ticketDetails)
            propertyMap[field.apiName] = FieldItem(field, fieldValue, null,false)
            return false
        }else {
            // Custom fields are always allowed, and other fields only if their API name is in
            // allowedFields.
            return (field.isCustomField || allowedFields.contains(field.apiName))
        }
    }
    fun isHiddenField(field: TicketField): Boolean {
        val deptLayoutMap = ticketUtil.getTicketFieldLists()[deptId]
        // Hiding applies only when adding a ticket, and only when the department has a field list
        // for this layout. A field left out of that list stays visible if it is mandatory and has
        // no pre-filled value (index -1).
        if (!isTicketEdit && deptLayoutMap != null && deptLayoutMap.containsKey(layoutId)) {
            val layoutFields = (deptLayoutMap.get(layoutId)) as List<String>
            if (!layoutFields.contains(field.apiName)) {
                if (field.isMandatory && isAvailableInPreFillTicketFields(field.apiName) == -1) {
                    ZohoDeskPortalSDK.Logger.checkAndLogMessage("'" + field.displayLabel + "' Field will be shown. Because it is a mandatory field and the value is also not set.")
                    return false
                }
                return true
            }
        }
        return false
    }

    fun navigateToTicketDetails(res: Ticket) {
        val navData =
            ZPlatformNavigationData.Builder().add()
                .passOn()


        val bundle = Bundle()
        // The two flags tell the preview screen whether the department and layout steps were
        // closed.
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

    private fun preFillValuesFromClient() {
        preFillTicketFieldsList?.let {
            preFillValues(it, false)
        }
    }



    fun refreshOldCaptcha(ticketCapthaInfo: TicketCaptchaInfo?) {
        currentCaptchaInfo = ticketCapthaInfo
        if (ticketCapthaInfo != null) {
            // The old captcha is shown only when a captcha URL is present and an old captcha field
            // exists. currentCaptchaInfo is replaced even when the info is null.
            if (ticketCapthaInfo.captchaURL != null && oldCaptchaField != null) {
                shouldShowOldCaptcha = true
                oldCaptchaFieldWebViewData?.let {
                    it.setData(null, null, currentCaptchaInfo?.captchaURL)
                    getUiHandler()?.updateListItemUI("oldCaptchaText", it)
                }

                oldCaptchaFieldInputViewData?.let {
                    // The typed answer is cleared so that it does not carry over to the newly
                    // loaded captcha.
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

    override fun bindNestedListItem(data: ZPlatformContentPatternData, items: java.util.ArrayList<ZPlatformViewData>): java.util.ArrayList<ZPlatformViewData> {
        items.forEach {
            // The string template turns null data into the text "null".
            it.setData("${data.data}")

        }
        return items
    }

    private fun renderCaptcha(item: ZPlatformViewData, ticketProperty: FieldItem) {
        when (item.key) {
            "captchaImage" -> {
                // The view is stored before the loader starts so the loader has a target.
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
                // Type 1 shows the image holder and type 0 shows the audio holder. The default of
                // 0 shows audio first, and any other value hides both.
                item.setHide(selectedCaptchaType != 1)
            }

            "imageCaptchaDescription" -> {
                item.setData(getDeskCommonUtil().getString(getContext(), R.string.DeskPortal_Ticket_Field_captcha_image_description))
            }

            "imageCaptchaOptionList" -> {
                captchaOptionsView = item
                item.setListDataBridge(CaptchaOptionListBinder(imageCaptcha,CaptchaOptionSelectHandler(this,ticketProperty)))
            }

            "audioCaptchaHolder" -> {
                audioCaptchaHolder = item
                item.setHide(selectedCaptchaType != 0)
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
                // speeds must be initialised before this row binds, and currentSpeedIndex must be
                // inside it. For example, a speed of 1.0 shows "1.0x".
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

    fun setResultToBinders(needToClose: Boolean = false){
        val res = Bundle()
        res.putBoolean("needRefresh", true)
        // Both results are set before any navigation, so earlier screens get needRefresh whether
        // or not the form closes.
        getNavHandler()?.setResult("ticketsWidgetRefresh", res)
        getNavHandler()?.setResult("addTicketRes", res)
        if (needToClose){
            // A department screen that was not closed takes priority over the layout screen. If
            // both were closed, the form is finished instead.
            if (!isDeptClosed){
                getNavHandler()?.startNavigation(ZPlatformNavigationData.Builder().popUpTo("ticketDepartmentScreen").build())
            }else if (!isLayoutClosed){
                getNavHandler()?.startNavigation(ZPlatformNavigationData.Builder().popUpTo("ticketLayoutScreen").build())
            } else{
                setResultAndFinishForm(Bundle())
            }
        }
    }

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

    fun decodeBase64andSetToImageView() {
        CoroutineScope(e50.c1_2.b()).launch(block = AddEditTicketCaptchaLoader(this, null))
    }

    override fun deleteFromServer(callback: ZDPortalCallback.AttachmentDeleteCallback, fileId: String?, params: HashMap<String,String>?){
        // The parent handling runs first, and then the attachment delete request is sent.
        super.deleteFromServer(callback, fileId, params)
        ZDPortalTicketsAPI.deleteAttachment(callback, fileId, params)
    }

}
