package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.text.TextUtils
import com.zoho.desk.asap.api.ZDPortalException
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
import com.zoho.desk.asap.asap_tickets.repositorys.TicketsRepository
import com.zoho.desk.asap.asap_tickets.utils.AudioCaptchaPlayer
import com.zoho.desk.asap.asap_tickets.utils.DeskTicketsManager
import com.zoho.desk.asap.asap_tickets.utils.FieldConditionEvaluator
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldTranslator
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.asap.common.databinders.ZDPortalWebViewBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData

/**
 * Binder that drives the add and edit ticket form.
 */
class AddEditTicketBinder : ZDPortalEditListBinder() {

    // Collaborators
    private lateinit var context: Context
    internal lateinit var ticketUtil: DeskTicketsManager
    private lateinit var apiRepository: TicketsRepository
    private lateinit var validationUtil: FieldConditionEvaluator
    internal lateinit var tanslationUtil: TicketFieldTranslator

    private val currentVisibleViews = hashMapOf<String, ZPlatformContentPatternData>()
    private var currentTemplateId = ""
    private var currentTemplateName = ""

    internal var oldCaptchaField: TicketField? = null
    internal var captchaField: TicketField? = null
    internal var accountsList = arrayListOf<ASAPAccount>()

    internal lateinit var preFillTicketFieldsList : List<PreFillTicketField>

    private var audioButton: ZPlatformViewData? = null
    private var audioCaptcha: ASAPAudioCaptcha? = null
    private var audioCaptchaHolder: ZPlatformViewData? = null
    internal var audioPlayer: AudioCaptchaPlayer? = null
    private var audioSpeedController: ZPlatformViewData? = null
    internal var captchaImageView: ZPlatformViewData? = null
    private var captchaLoaderHolder: ZPlatformViewData? = null
    internal var captchaOptionsView: ZPlatformViewData? = null
    internal var captchaProgressBar: ZPlatformViewData? = null
    private var captchaRefreshView: ZPlatformViewData? = null
    internal var ccField: TicketField? = null
    internal var currentAccountId: String? = null
    private var currentCaptchaInfo: TicketCaptchaInfo? = null
    private var currentProductId: String? = null
    private var currentProductName: String? = null
    private var currentSpeedIndex = 0
    internal var exception: ZDPortalException? = null
    private var fieldClicked: String? = null
    private var imageCaptcha: ASAPImageCaptcha? = null
    private var imageCaptchaHolder: ZPlatformViewData? = null
    internal var isDataLoaded = false
    private var isFromOrientationChange = false
    private var isPaused = false
    private var isPlaying = false
    internal var isTicketEdit = false
    internal var newCaptchaFieldInputViewData: ZPlatformViewData? = null
    private var oldCaptchaFieldInputViewData: ZPlatformViewData? = null
    private var oldCaptchaFieldViewData: ZPlatformViewData? = null
    private var oldCaptchaFieldWebViewData: ZPlatformViewData? = null
    private var popupListBinderSelectedArticle: KBArticle? = null
    internal var prevTempId: String? = null
    internal var sectionsList = arrayListOf<TicketSection>()
    private var selectedCaptchaType = 0
    private var shouldShowOldCaptcha = false
    private var submitTicketTitle: String? = null
    private var tempTemplateId: String? = null
    private var ticketDetails: Ticket? = null
    internal var ticketResFromSearch: Ticket? = null
    private var speeds = arrayListOf<Float>()
    internal var selectedImageCaptchaOption: String? = null
    internal var deptId: String? = null
    internal var layoutId: String? = null
    internal var fieldIdNameMap = linkedMapOf<String, String>()
    /**
     * Insertion order matters: applyLayoutRules walks this map in order to pair plain fields with
     * the multiselect field before them.
     */
    internal var patternDataMap = linkedMapOf<String, ZPlatformContentPatternData>()
    internal var propertyMap = linkedMapOf<String, FieldItem>()
    private val unauthenticatedFields = arrayListOf<String>()
    private val authenticatedFields = arrayListOf<String>()
    private var allowedFields = arrayListOf<String>()
    internal var layoutRulesList = arrayListOf<LayoutRule>()
    internal var currentTemplatesList = arrayListOf<TicketTemplate>()
    private var currentContacts = arrayListOf<ASAPContact>()
    internal var chipListBinder: ChipListBinder? = null
    private val htmlConversionKeys = hashMapOf<String, String>()
    internal var currentValidationRules = arrayListOf<ValidationRule>()
    internal var productsList = arrayListOf<Product>()
    internal var hiddenFieldsToCheckForPreFill = arrayListOf<TicketField>()
    private var isDeptClosed = false
    private var isLayoutClosed = false
    private var captchaData = arrayListOf<ZPlatformContentPatternData>()
    private var descWebViewHandler: ZDPortalWebViewBinder? = null
    private var multiSelectValuesBridge = hashMapOf<String, MultiSelectValuesBridge>()
    /**
     * Multiselect edits are always reported as user value changes.
     */
    private val multiselectOnValuesChange: (String, List<String>) -> Unit = { key, values ->
        changeValueOfTicketProp(key, values, true)
    }
    private var editTicketFields = arrayListOf<String>()

    /**
     * Applies one layout rule action: shows or hides the listed fields and sections and
     * toggles the mandatory state of the listed fields, depending on the rule's expression.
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
            val applyRule = ticketUtil.evaluateBooleanExpression(pattern, conditionResults)
            // When reversing, the rule is processed if the expression is false; the updates below still use its actual result
            if (if (doReverse) !applyRule else applyRule) {
                // Tracks the most recent multiselect field met so far in patternDataMap's
                // insertion order, so a plain field shown by this rule stays hidden while that
                // earlier multiselect field is hidden.
                var multiSelectKey : FieldItem? = null
                patternDataMap.keys.forEach { key ->
                    patternDataMap[key]?.let { viewData ->
                        (viewData.data as? FieldItem)?.let { prop ->
                            val indexOfKey = showFields.indexOf(key)
                            val indexOfValue = showSections.indexOf(prop.key)
                            val indexOfMandatoryFieldKey = mandatoryFields.indexOf(key)
                            var setVisible = false
                            // Captured before the flags below change, so it records whether the
                            // field was hidden before this rule ran.
                            val isFirstOptional = prop.hasOptions || prop.isHidden
                            if (indexOfKey != -1) {
                                // hasOptions holds the field-level hidden state and isHidden the
                                // section-level one. A field counts as visible only when the rule
                                // that affects it leaves both clear.
                                prop.hasOptions = !applyRule
                            }
                            if (indexOfValue != -1) {
                                prop.isHidden = !applyRule
                            }
                            if (indexOfKey != -1 || indexOfValue != -1) {
                                if (!prop.multiSelect) {
                                    // A field named directly in showFields takes precedence over
                                    // its section: the section's state is not checked here.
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
                                    // Values are reset only when a hidden field becomes visible
                                    // and has no entry in currentVisibleViews, so fields already
                                    // on screen keep their input.
                                    if(isFirstOptional && setVisible) {
                                        if(currentVisibleViews[key] == null) {
                                            checkLayoutTypeAndResetValues(key, prop, true)
                                        }
                                    }
                                } else {
                                    (getUiHandler())?.updateListItemVisibility(viewData, !applyRule)
                                }
                            }
                            // Only fields that the ticket field itself does not mark mandatory are
                            // toggled, so a rule can never clear a built-in mandatory flag.
                            prop.takeIf { indexOfMandatoryFieldKey != -1 && (it.ticketField?.isMandatory != true) }
                                ?.let {
                                    it.isSelected = applyRule
                                    (getUiHandler())?.updateData(viewData)
                                }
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
        patternDataMap[key]?.let { viewData ->
            (viewData.data as? FieldItem)?.let { ticketProp ->
                val ticketField = ticketProp.ticketField
                val existingValue = ticketProp.label
                val defaultValue = ticketField?.defaultValue
                if (ticketField?.type == "LookUp") {
                    // A digits-only product value different from the current product name is
                    // treated as a product id and resolved to its name. If no product in
                    // productsList matches, the label becomes empty.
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
                        // A lookup value that is not a String leaves the current label unchanged.
                        ticketProp.label = if (valueToSet is String) valueToSet.toString()
                        else existingValue
                    }
                } else if (ticketField?.type == "Multiselect") {
                    // A list is used as is. Otherwise a semicolon-separated string, or failing
                    // that the default value, is split. The label is stored comma-joined, so "a;b"
                    // becomes "a,b".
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
                    // A null value falls back to the default, then to an empty string. For
                    // example, null with default "High" gives "High".
                    ticketProp.label = "${valueToSet ?: defaultValue ?: ""}"
                }
                // Setting the same label again runs neither the duplicate check nor layout rules.
                if (existingValue != ticketProp.label) {
                    if (key != null && checkForTNAppDuplicateTicket(
                            ticketProp.label, key,
                            fromValueChange, viewData, ticketProp, isFromLayoutRule
                        )
                    ) {
                        // Once the duplicate check has handled the change, layout rules are
                        // skipped for it.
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
        ticketProperty?.let {
            it.ticketField?.let { ticketField ->
                ticketField.dependancyMappingResponseMap?.let { response ->
                    arrayListOf<String>().apply {
                        // Every inner key of every mapping entry is collected once, in first-seen
                        // order. For example, {a:{1,2}, b:{2,3}} gives [1, 2, 3].
                        response.keys.forEach { field ->
                            response[field]!!.keys.forEach { id ->
                                if (!contains(id)) {
                                    add(id)
                                }
                            }
                        }
                    }.also {
                        // This replaces the existing choices rather than adding to them.
                        ticketProperty.choices = it
                    }
                }
            }
        }
        // The same instance is returned. A null input returns null, and a field without a mapping
        // keeps its choices.
        return ticketProperty
    }
}
