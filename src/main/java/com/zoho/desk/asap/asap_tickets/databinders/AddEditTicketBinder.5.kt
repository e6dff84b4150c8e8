package com.zoho.desk.asap.asap_tickets.databinders

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.zoho.desk.asap.api.response.KBArticle
import com.zoho.desk.asap.api.response.TicketCaptchaInfo
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldTranslator
import com.zoho.desk.asap.common.databinders.ZDPortalEditListBinder
import com.zoho.desk.asap.common.databinders.ZDPortalWebViewBinder
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Binds each row of the add/edit ticket form and builds the navigation bundle for actions on the
 * field last recorded in fieldClicked.
 */
class AddEditTicketBinder: ZDPortalEditListBinder() {

    private lateinit var multiSelectValuesBridge: HashMap<String, ChipListFieldBinder>
    lateinit var chipListBinder: ContactChipListBinder
    lateinit var tanslationUtil: TicketFieldTranslator
    private lateinit var multiselectOnValuesChange: (key: String, values: MutableList<String>) -> Unit
    private lateinit var oldCaptchaFieldInputViewData: ZPlatformViewData
    private lateinit var oldCaptchaFieldWebViewData: ZPlatformViewData
    private lateinit var oldCaptchaFieldViewData: ZPlatformViewData
    private lateinit var popupListBinderSelectedArticle: KBArticle

    private var shouldShowOldCaptcha: Boolean = false


    lateinit var patternDataMap: LinkedHashMap<String, ZPlatformContentPatternData>
    private lateinit var descWebViewHandler: ZDPortalWebViewBinder

    var deptId: String? = null

    var layoutId: String? = null

    private var currentTemplateId: String? = null

    private var currentProductId: String? = null

    var currentAccountId: String? = null

    private var currentCaptchaInfo: TicketCaptchaInfo? = null
    private var fieldClicked: String? = null
    private var c: Context? = null
    override fun bindListItem(
        data: ZPlatformContentPatternData,
        items: ArrayList<ZPlatformViewData>
    ): ArrayList<ZPlatformViewData> {

        val ticketProperty = data.data as? FieldItem
        val ticketField = ticketProperty?.ticketField
        val tag = (data.data as? FieldItem)?.key
        // A missing, zero or negative limit becomes null, so no character cap is set. For example,
        // maxLength 0 gives null and maxLength 255 stays 255.
        val maxLength = ticketField?.maxLength.takeIf { (it ?: 0) > 0 }
        items.forEach { item ->
            if(ticketField?.type == "Captcha"){
                renderCaptcha(item, ticketProperty)
            } else if (data.patternKey == "OldCaptcha") {
                when (item.key) {
                    "OldCaptcha" -> {
                        oldCaptchaFieldViewData = item
                        // The reference is kept so later captcha state changes can show or hide
                        // the row without a rebind.
                        oldCaptchaFieldViewData.setHide(!shouldShowOldCaptcha)
                    }
                    "captchaInstructionLabel" -> {
                        item.setData(getDeskCommonUtil().getString(context,R.string.DeskPortal_Ticket_Field_captchaText))
                    }
                    "captchaFieldWebView" -> {
                        // The URL is only set when captcha info is present. The view data is
                        // stored either way.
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
                    // Only hidden when both the field and the property are known, the field is
                    // optional and the property is not selected. With no field, the label shows.
                    item.setHide(ticketField != null && !ticketField.isMandatory && ticketProperty != null && !ticketProperty.isSelected)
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
                            // The switch is on if either the saved label or the default parses as
                            // "true" (case-insensitive). A saved "false" with default "true" still
                            // shows as on.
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
                            if (ticketField != null && ticketField.isNested) {
                                // Nested picklists go through the translator. Other picklists look
                                // up the current locale's value and fall back to the raw label.
                                val translatedValue = tanslationUtil.getPickListLabel(ticketField.apiName, ticketProperty?.label)
                                item.setData(
                                    data = translatedValue
                                )
                            }else{
                                val itemValue = ticketProperty?.label
                                val translatedValue = tanslationUtil.database.ticketFieldTranslationDao().getTicketFieldTranslationValue(ticketField?.apiName, itemValue, tanslationUtil.getLocaleI18nFileName()).let {
                                    it?.translatedValue?: itemValue
                                }
                                item.setData(
                                    data = translatedValue
                                )
                            }

                        }
                        "Multiselect",
                        "DisableChipHolder" ->
                        {
                            // One chip binder is kept per row uniqueId and reused on rebind. Only
                            // its tags are refreshed.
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

                    // These apiName checks run after the pattern branch above. They replace any
                    // list bridge set there.
                    if(ticketField?.apiName == "secondaryContacts"){
                        item.setListDataBridge(chipListBinder)
                    }

                    if(ticketField?.apiName == "subject" && zdpCommonUtil.isKBAvailable()){
                        item.setListDataBridge(ArticleSearchBinder(context,deptId))
                    }

                    // The match is case-insensitive. A null or empty label clears the web view
                    // content.
                    if ("description".equals(ticketField?.apiName,true)){
                        item.setWebViewDataBridge(descWebViewHandler)
                        descWebViewHandler.updateContent((if (ticketProperty?.label != null && ticketProperty.label.isNotEmpty()) ticketProperty.label else ""))
                    }
                }
                "warningHolder" -> {
                    if (ticketField != null) {
                        // Registered per apiName, so a later row with the same apiName replaces
                        // the earlier entry.
                        errorViewHolderMap[ticketField.apiName] = item
                    }
                }
                "zpwarning" -> {
                    if (ticketField != null) {
                        errorViewMap[ticketField.apiName] = item
                    }
                }
                "zpediticon" -> {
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
                    // Disabled holders are read-only, so the edit affordance is hidden.
                    item.setHide(data.patternKey == "DisableHolder" || data.patternKey == "DisableChipHolder")
                }
                "ccLabel" -> {
                    item.setData(data = getDeskCommonUtil().getString(context,R.string.DeskPortal_Ticket_Label_ccs))
                }

                "zpsection" -> {
                    // Two section titles map to resource keys. Any other tag is used as the key
                    // itself, and the raw tag is shown when no label resolves.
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

    override fun getBundle(actionKey: String): Bundle {
        val bundle = super.getBundle(actionKey)

        // If fieldClicked is null or not in the map, data and tProp are null and the field keys
        // are stored as null.
        val data = patternDataMap[fieldClicked]?.data as? FieldItem
        val tProp = data?.ticketField
        bundle.putString("fieldApiName",tProp?.apiName)
        bundle.putString("reqKey",actionKey)
        bundle.putString("fieldLabel",tProp?.displayLabel)

        // Options on the FieldItem take precedence over the field's allowedValues.
        var options : Iterable<Any?>?
        if(data == null || data.options == null){
            options =  tProp?.allowedValues
        } else {
            options =  data.options
        }


        when(actionKey){

            "openLookup","openPickList","openMultiPickList" -> {

                // Each option maps to itself, so duplicates collapse to one entry and insertion
                // order is kept. Every option must be a String, and options must be non-null for
                // the copy below.
                val optionMap =  options?.associate { Pair(it as String?, it as String?) }

                // Field label translated for the current locale, falling back to the field's own label
                val translator = TicketFieldTranslator.getInstance(context)
                val fieldLabel = translator.database.fieldLabelTranslationDao()
                    .getTicketFieldTranslationValue(tProp?.apiName, translator.getLocaleI18nFileName())
                    ?.translatedLabel ?: tProp?.displayLabel

                // This bundle shadows the outer one. The picklist path therefore returns without
                // the super keys, fieldLabel and currentAction.
                val bundle = zdpCommonUtil.getBundleForPickList(
                    LinkedHashMap(optionMap!!),
                    fieldLabel ?: screenTitle, data?.label)

                bundle.putString("reqKey", actionKey)
                bundle.putString("fieldType", tProp?.type)
                bundle.putBoolean("isNested", tProp?.isNested ?: false)
                bundle.putString("fieldApiName",tProp?.apiName)


                // productId only receives selectedId when the action is openLookup. Account and
                // template always get the lookup extras.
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
                // Copied into an ArrayList because putParcelableArrayList requires one.
                val attachmentList = uploadedAttachment.values.toMutableList()
                bundle.putParcelableArrayList("existingAttachments",ArrayList(attachmentList))
            }

            "zpRelatedArticleClicked" -> {
                // popupListBinderSelectedArticle must be assigned before this action, or the
                // lateinit access throws.
                bundle.putString("articleId", popupListBinderSelectedArticle.id)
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

        // Set for every action except the picklist and lookup ones, which return earlier.
        bundle.putString("currentAction", actionKey)

        return bundle
    }
}
