/*
 * Builds the ordered rows for the add or edit ticket form and registers each one in the binder's
 * propertyMap, fieldIdNameMap and patternDataMap, so lookups by API name or field id reach the
 * same FieldItem. Rows come in this order: the CC chip field, a template picklist, each section
 * header followed by its shown fields, then one captcha row. When sectionsList is null no rows are
 * built; the stored exception goes to onFailure and is cleared. For new tickets, prefill
 * validation against the sections runs before anything else.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import android.text.TextUtils
import com.zoho.desk.asap.api.ZDPortalException
import com.zoho.desk.asap.api.response.ASAPAccount
import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.common.utils.ZDPCommonUtil
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

class IMLayoutRow(
    val binder: AddEditTicketBinder,
    private val onSuccess: (ArrayList<ZPlatformContentPatternData>) -> Unit,
    private val onFailure: (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit
) : () -> Unit {
    override fun invoke() {
        // validatePreFillFields runs only when creating a ticket and only when a prefill list
        // exists; edits skip it.
        if (!binder.isTicketEdit) {
            binder.preFillTicketFieldsList?.run {
                binder.ticketUtil.validatePreFillFields(
                    binder.sectionsList,
                    this,
                    binder.deptId,
                    binder.layoutId
                )
            }
        }

        val patternContentData = ArrayList<ZPlatformContentPatternData>()

        // When present, the CC field is always the first row and uses the ChipForEmail pattern;
        // its tooltip is updated before the FieldItem wraps it.
        binder.ccField?.let { ccField ->
            TicketBinderUtil.getInstance(binder.context)
                .updateTooltipForCC(ccField)
            val ccFieldItem = FieldItem(ccField, null, null, false)

            binder.propertyMap[ccField.apiName] = ccFieldItem
            binder.fieldIdNameMap[ccField.id] = ccField.apiName

            val patternData = ZPlatformContentPatternData(
                ccField.apiName,
                ccFieldItem,
                "ChipForEmail"
            )
            binder.patternDataMap[ccField.apiName] = patternData
            patternContentData.add(patternData)

        }

        // When at least one template is loaded, a Picklist field with both API name and id set to
        // template is made here and registered in the same three maps as real fields.
        if (binder.currentTemplatesList.size > 0) {
            val field = TicketField()
            field.apiName = "template"
            field.id = "template"
            field.displayLabel =
                binder.deskCommonUtil.getString(binder.context,R.string.DeskPortal_Label_ticket_template)
            field.type = "Picklist"

            val fieldItem = FieldItem(field, null, null, false)
            val patternData =
                ZPlatformContentPatternData(
                    field.apiName,
                    fieldItem,
                    "Picklist"
                )
            binder.propertyMap[field.apiName] = fieldItem
            binder.fieldIdNameMap[field.id] = field.apiName
            binder.patternDataMap[field.apiName] = patternData
            patternContentData.add(patternData)
        }

        val sectionsList = binder.sectionsList
        if (sectionsList != null) {
            // Each section adds a SectionHolder row keyed by its section name, followed by the
            // rows for its fields.
            sectionsList.forEach { ticketSection ->

                val sectionData = ZPlatformContentPatternData(
                    ticketSection.sectionName,
                    FieldItem(null, null, ticketSection.sectionName, true),
                    "SectionHolder"
                )
                binder.patternDataMap[ticketSection.sectionName] =
                    sectionData

                patternContentData.add(sectionData)

                // Fields that resolveField cannot map, the captchaText field and fields without an
                // id are dropped before any other check; the captcha row is added after all
                // sections.
                ticketSection.fields.forEach { ticketField ->
                    val ticketMapObj = binder.tanslationUtil.resolveField(ticketField)
                        ?: return@forEach

                    if (ticketMapObj.apiName == "captchaText") {
                        return@forEach
                    }

                    ticketMapObj.id ?: return@forEach

                    // By operator precedence this reads as (signed out and contactId) or
                    // (non-empty API name and isAllowedField), so a signed-out user is always
                    // allowed contactId.
                    val isAllowedField =
                        !binder.prefUtil.isUserSignedIn && "contactId".equals(
                            ticketMapObj.apiName,
                            true
                        ) || !TextUtils.isEmpty(ticketMapObj.apiName) && binder.isAllowedField(
                            ticketMapObj
                        )

                    val isHiddenField = binder.isHiddenField(ticketMapObj)

                    // Hidden but allowed fields get no row, yet are collected in
                    // hiddenFieldsToCheckForPreFill for later prefill handling.
                    if (isHiddenField && isAllowedField) {
                        binder.hiddenFieldsToCheckForPreFill.add(ticketMapObj)
                    }

                    // A field is skipped when read only, hidden, or not allowed; accountId is
                    // exempt from the not-allowed test while accountsList has entries. Example:
                    // accountId not allowed with two accounts still gets a row, with zero accounts
                    // it is skipped.
                    if ((!isAllowedField && (ticketMapObj.apiName != "accountId" || binder.accountsList.isEmpty())) || ticketMapObj.isReadOnly() || isHiddenField) {
                        return@forEach
                    }

                    // Email is forced mandatory, subject gets the Subject type and contactId the
                    // Text type; the type set here becomes the row's pattern key below.
                    if ("email".equals(ticketMapObj.apiName, true)) {
                        ticketMapObj.setMandatory(true)
                    } else if (ticketMapObj.apiName == "subject") {
                        ticketMapObj.type = "Subject"
                    } else if ("contactId".equals(ticketMapObj.apiName, true)) {
                        ticketMapObj.type = "Text"
                    }

                    val value = ticketMapObj.defaultValue

                    val fieldItem =
                        FieldItem(ticketMapObj, value, ticketSection.sectionName, false)

                    // The first account with mappingType PRIMARY becomes currentAccountId and the
                    // row label; with no primary account neither is set here.
                    if (ticketMapObj.apiName == "accountId") {
                        val primaryAccountList = ArrayList<ASAPAccount>()
                        binder.accountsList.forEach { account ->
                            if (account.mappingType == "PRIMARY") {
                                primaryAccountList.add(account)
                            }
                        }
                        primaryAccountList.takeIf { it.isNotEmpty() }
                            ?.run { primaryAccountList[0] }
                            ?.run {
                                binder.currentAccountId = this.id
                                fieldItem.label = this.accountName
                            }
                    }

                    binder.fieldIdNameMap[ticketMapObj.id] = ticketMapObj.apiName
                    binder.checkAndFillDependencyFieldIds(fieldItem)

                    val data = ZPlatformContentPatternData(
                        ticketMapObj.apiName,
                        fieldItem,
                        ticketMapObj.type,
                        ticketSection.sectionName
                    )

                    binder.propertyMap[ticketMapObj.apiName] = fieldItem
                    binder.patternDataMap[ticketMapObj.apiName] = data
                    patternContentData.add(data)
                }
            }

            // At most one captcha row is added: captchaField if set, otherwise oldCaptchaField
            // with the OldCaptcha pattern. The run block ends with add, which returns a non-null
            // Boolean, so the elvis branch runs only when captchaField is null.
            binder.captchaField?.run {
                this.apiName = "captchaText"
                this.id = "captchaText"
                val fieldItem = FieldItem(binder.captchaField, null, null, false)
                val captchaContentData = ZPlatformContentPatternData(
                    this.apiName,
                    fieldItem,
                    this.type
                )

                binder.propertyMap[this.apiName] = fieldItem
                binder.fieldIdNameMap[this.id] = this.apiName
                binder.patternDataMap[this.apiName] = captchaContentData
                patternContentData.add(captchaContentData)
            } ?: binder.oldCaptchaField?.run {
                this.apiName = "oldCaptchaText"
                this.id = "oldCaptchaText"
                val fieldItem = FieldItem(binder.oldCaptchaField, null, null, false)
                val oldCaptchaContentData = ZPlatformContentPatternData(
                    this.apiName,
                    fieldItem,
                    "OldCaptcha"
                )

                binder.propertyMap[this.apiName] = fieldItem
                binder.fieldIdNameMap[this.id] = this.apiName
                binder.patternDataMap[this.apiName] = oldCaptchaContentData
                patternContentData.add(oldCaptchaContentData)
            }
            // isDataLoaded is set only on this success path, before the rows go to onSuccess.
            binder.isDataLoaded = true
            onSuccess(patternContentData)
        } else {
            // The exception saved by ExceptionCallback, possibly null, is passed to invokeOnFail
            // and then cleared, so a later attempt does not report it again.
            ZDPCommonUtil.getInstance(binder.context)
                .invokeOnFail(onFailure, binder.exception, false)
            binder.exception = null
        }
    }
}
