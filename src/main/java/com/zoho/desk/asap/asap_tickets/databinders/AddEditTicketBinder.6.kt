package com.zoho.desk.asap.asap_tickets.databinders

import android.os.Bundle
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.desk.asap.api.response.KBArticle
import com.zoho.desk.asap.api.response.Ticket
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.AudioCaptchaPlayer
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldConditionEvaluator
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup
import com.zoho.desk.asap.common.utils.DeskCommonUtil
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformNavigationData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddEditTicketBinder : ZDPortalEditListBinder() {

    var ticketResFromSearch: Ticket? = null
    private var currentTemplateId: String? = null
    var currentAccountId: String? = null
    private var currentTemplateName: String? = null
    private var currentProductId: String? = null
    private var currentProductName: String? = null
    private var fieldClicked: String? = null
    var isTicketEdit = false

    var preFillTicketFieldsList: List<PreFillTicketField>? = null

    private val unauthenticatedFields: ArrayList<String>
    private val authenticatedFields: ArrayList<String>
    private lateinit var allowedFields: ArrayList<String>

    private var tempTemplateId: String? = null

    private lateinit var validationUtil: FieldConditionEvaluator

    var audioPlayer: AudioCaptchaPlayer? = null

    private var popupListBinderSelectedArticle: KBArticle? = null

    lateinit var patternDataMap: LinkedHashMap<String, ZPlatformContentPatternData>

    lateinit var propertyMap: LinkedHashMap<String, FieldItem>

    lateinit var hiddenFieldsToCheckForPreFill: ArrayList<TicketField>

    override fun getZPlatformEditListData(
        onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
        onFail: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
    ) {
        // A non-empty map means the form was already built, so the cached rows are returned and
        // none of the fetches below run again.
        if (patternDataMap.isNotEmpty()) {
            val listData = ArrayList<ZPlatformContentPatternData>()
            listData.addAll(patternDataMap.values)
            return onSuccess(listData)
        }

        // Starts with the unauthenticated field set and switches to the authenticated one only
        // when a user is signed in.
        allowedFields = unauthenticatedFields
        // fill email and contact
        if (prefUtil.isUserSignedIn()) {
            allowedFields = authenticatedFields
            // Signed-in users get email and contactId filled from their stored profile, so these
            // two never come from prefill or templates.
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
        // Cached fields and forms are tied to the language of the last load; a language change
        // clears both so they are fetched again in the new language.
        if (language != repository.lastQuery) {
            repository.fieldsCache.clear()
            repository.formsCache.clear()
            repository.lastQuery = language
        }
        fetchTicketFields(dispatcherGrp)
        // Templates and accounts are fetched only when creating a ticket; editing skips both.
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

        // Cleared before the form is rebuilt so hidden fields from an earlier build are not
        // prefilled again.
        hiddenFieldsToCheckForPreFill.clear()

        val formBuilder = TicketFormBuilder(this,
            onSuccess = onSuccess,
            onFail = onFail)

        dispatcherGrp.notify(CaptchaFieldLoader(this, formBuilder))

    }

    /**
     * Frees the captcha audio player and its temp file before leaving, and resets the player state
     * so a released player is never reused.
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

    override fun onFocusChange(recordId: String, fieldName: String, hasFocus: Boolean) {
        super.onFocusChange(recordId, fieldName, hasFocus)
        val fieldItem = patternDataMap[recordId]?.data as? FieldItem
        val ticketField: TicketField? = fieldItem?.ticketField
        ticketField?.let {
            var errorShown = true
            var errorMessage = ""
            // The third argument of enableDisableError is true when the field is valid, so false
            // here shows the message. An empty mandatory field is flagged only when it loses
            // focus.
            if (!hasFocus && ticketField.isMandatory && TextUtils.isEmpty(fieldItem?.label)) {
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
                val isValidEmail = validationUtil.isValidEmail(fieldItem?.label)
                // Compared with false so that a null result counts as valid.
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

    override fun onListRendered() {
        super.onListRendered()
        // On a restored screen only the layout rules are applied again; prefill is skipped so
        // restored input is not overwritten.
        if (getUiHandler()?.savedInstanceState != null) {
            checkAndApplyLayoutRules()
        } else {
            val postFillTheHiddenFields = {
                if (hiddenFieldsToCheckForPreFill.isNotEmpty()) {
                    if (preFillTicketFieldsList != null) {
                        for (ticketField in hiddenFieldsToCheckForPreFill) {
                            val index = isAvailableInPreFillTicketFields(ticketField.apiName)
                            // -1 means the field has no prefill entry.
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
            patternDataMap.keys.forEach {
                val fieldItem = patternDataMap[it]?.data as? FieldItem
                if (fieldItem != null) {
                    val fieldType = fieldItem.ticketField?.type
                    // Dependency mapping runs for Picklist and Multiselect fields before the
                    // layout rules, so the rules see the mapped options.
                    if (fieldType == "Picklist" || fieldType == "Multiselect") {
                        handleDependencyMapping(fieldItem, false)
                    }
                }

            }

            // Layout rules run before prefill; then edit mode fills the existing ticket's values,
            // and create mode fills the values passed in by the client.
            checkAndApplyLayoutRules()
            if (isTicketEdit) {
                preFillTheExistingTicketValues()
            } else {
                preFillValuesFromClient()
            }
        }
    }

    override fun onResultData(requestKey: String, data: Bundle?) {
        super.onResultData(requestKey, data)
        when (requestKey) {
            "openPickList", "openLookup", "openMultiPickList" -> {
                // A picked template is not written to its field here; it is written only after the
                // templateAlert dialog is confirmed.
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
                data?.let {
                    val selectedIdOfClickedId =
                        data.getString(ZDPCommonConstants.BUNDLE_KEY_SELECTED_ID)
                    selectedIdOfClickedId?.let {
                        fieldClicked?.let { t ->
                            when (t) {
                                "productId" -> currentProductId = selectedIdOfClickedId
                                "accountId" -> currentAccountId = selectedIdOfClickedId
                                "template" -> {
                                    // The choice is kept in tempTemplateId until confirmed, so
                                    // cancelling leaves currentTemplateId unchanged.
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
                data?.let {
                    // Multi-select results arrive as a list under "selectedValues" and are stored
                    // as that list.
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
                // Clears any earlier subject error before the subject is checked again.
                enableDisableError("subject", "", true)
                val fieldItem =
                    patternDataMap.get("subject")?.data as? FieldItem
                val ticketField = fieldItem?.ticketField
                val errorMsg = getDeskCommonUtil().getString(
                    getContext(),
                    R.string.DeskPortal_Errormsg_custom_filed_empty,
                    ticketField?.displayLabel
                )
                // Valid when the text is not blank, when there is no subject field, or when the
                // field is not mandatory. Example: blank text on a mandatory subject gives false
                // and shows the error.
                val subjectHasValue =
                    data?.getString("changedTxt")?.isNotBlank() == true || ticketField == null || !ticketField.isMandatory
                enableDisableError("subject", errorMsg, subjectHasValue)

                val changedTxt = data?.getString("changedTxt")
                // With text, the subject is updated and layout rules are applied; with no text,
                // the returned article JSON is kept instead.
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
                data?.getString("alertRes")?.let {
                    // OK with a ticket from the search opens that ticket after a one second delay,
                    // and OK without one goes back at once. Any other answer, or no answer, goes
                    // back after one second.
                    if (it == "zdp_alert_ok") {
                        ticketResFromSearch?.let { self ->
                            val jobScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
                            jobScope.launch {
                                delay(1000)
                                navigateToTicketDetail(self)
                            }
                        } ?: run {
                            val jobScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
                            jobScope.launch {
                                navigateBack()
                            }
                        }
                    } else {
                        val jobScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
                        jobScope.launch {
                            delay(1000)
                            navigateBack()
                        }
                    }
                } ?: run {
                    val jobScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
                    jobScope.launch {
                        delay(1000)
                        navigateBack()
                    }
                }
            }

            "templateAlert" -> {
                data?.let {
                    it.getString("alertRes")?.let {
                        // Only OK applies the template: it loads the template's fields and writes
                        // the template name into the clicked field.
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

    override fun onTextChange(recordId: String, fieldName: String, changedText: String?) {
        super.onTextChange(recordId, fieldName, changedText)
        val fieldItem = patternDataMap[recordId]?.data as? FieldItem
        val type = fieldItem?.ticketField?.type
        // Date and DateTime fields pass false as the third argument; all other types pass true.
        changePropValAndApplyLR(recordId, changedText, "Date" != type && "DateTime" != type)
    }

    /**
     * Returns the position of the first entry whose fieldApiName matches, or -1 if there is none
     * or the list is null. contactId is looked up as contactName. Example: with entries [subject,
     * contactName], "contactId" gives 1.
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

}
