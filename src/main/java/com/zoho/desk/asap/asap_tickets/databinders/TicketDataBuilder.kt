/*
 * Builds the ordered rows of a ticket's properties screen from the binder's ticket details, field
 * list, sections, layout rules and attachments, and hands them to a callback. Fixed rows for
 * ticket ID, creation time and on-hold time are built from synthetic TicketFields. Top-level
 * fields not listed in any section follow the ID and creation rows, and each section then adds a
 * header plus its fields. Alongside the rows, an apiName-to-FieldItem map of values is filled for
 * checkAndValidateForLayoutRules. The result replaces binder.currentListData, and the due date,
 * status and on-hold rows are stored on the binder.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.TicketField
import com.zoho.desk.asap.api.response.TicketSection
import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.asap.asap_tickets.utils.TicketApiAvailability
import com.zoho.desk.asap.asap_tickets.utils.TicketBinderUtil
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldTranslator
import com.zoho.desk.asap.common.utils.ZDPCommonConstants
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Takes no arguments, reads and writes state on the given binder, and passes the finished row list
 * to callback once, at the end of invoke.
 */
internal class TicketDataBuilder(
    val binder: TicketPropertiesBinder,
    val callback: (ArrayList<ZPlatformContentPatternData>) -> Unit
) : () -> Unit {
    override fun invoke() {
        run {
            // Rows placed ahead of everything else; only the assignee row goes here before
            // listWithHeader is appended.
            val list = LinkedHashMap<String, ZPlatformContentPatternData>()
            // Keyed by apiName or section name; LinkedHashMap keeps insertion order, and putting
            // an existing key replaces the row but keeps its first position.
            val listWithHeader = LinkedHashMap<String, ZPlatformContentPatternData>()
            // Keyed by apiName; it also holds values of fields that get no row, such as those in
            // emptySectionApiList.
            val itemsList = HashMap<String, FieldItem>()
            // Fields named here never get a row from the two loops and only enter itemsList,
            // except that assigneeId and secondaryContacts get rows later in their own steps.
            val emptySectionApiList = arrayListOf("contactId", "subject", "resolution", "description", "secondaryContacts","assigneeId")

            val ticketIDField = TicketField()
            ticketIDField.apiName = "ticketId"
            ticketIDField.name = "ticketId"
            ticketIDField.displayLabel = binder.deskCommonUtil.getString(
                binder.context,
                R.string.DeskPortal_Label_TicketID
            )
            // A ticket number of 1024 gives the shown value "#1024".
            ticketIDField.defaultValue = "#" + binder.ticketDetails?.ticketNumber
            listWithHeader["ticketId"] = ZPlatformContentPatternData(
                ticketIDField.apiName,
                FieldItem(
                    ticketIDField,
                    ticketIDField.defaultValue,
                    ticketIDField.apiName,
                    false
                ),
                "fieldHolder",
                null
            )

            val createdDateField = TicketField()
            createdDateField.apiName = "createdTime"
            createdDateField.name = "createdTime"
            createdDateField.displayLabel= binder.deskCommonUtil.getString(
                binder.context,
                R.string.DeskPortal_Tickets_Label_created_on
            )
            // The raw createdTime goes through getDisplayTime and then getFullDisplayDate to
            // produce the shown text.
            createdDateField.defaultValue= binder.deskCommonUtil.getFullDisplayDate(
                binder.context,
                binder.deskCommonUtil.getDisplayTime(
                    binder.context,
                    binder.ticketDetails?.createdTime
                )
            )
            listWithHeader["createdTime"] = ZPlatformContentPatternData(
                createdDateField.apiName,
                FieldItem(
                    createdDateField,
                    createdDateField.defaultValue,
                    createdDateField.apiName,
                    false
                ),
                "fieldHolder",
                null
            )

            // Set only by the section loop and rendered after it, so the assignee row is placed
            // first whichever section lists it.
            var assigneeField : TicketField? = null
            for (entry in binder.ticketFieldsList) {
                var viewType = "fieldHolder"
                var ticketField = entry.value

                // Falls back to the untranslated field when the translator returns null.
                ticketField = TicketFieldTranslator.getInstance(binder.context).resolveField(ticketField)?:ticketField
                val propertyValue = binder.getPropertyValue(ticketField, binder.ticketDetails, false)
                var showAtSectionLevel0rColum = false
                // True when any section lists a field with the same apiName; such fields are left
                // to the section loop so they are not shown twice.
                binder.ticketSectionsList?.forEach { section: TicketSection ->
                    showAtSectionLevel0rColum = showAtSectionLevel0rColum || section.fields.any { field -> field?.apiName == ticketField.apiName }
                }

                // Matched by name, not apiName; the captured field gets its own row at the end of
                // the list.
                if ("secondaryContacts" == ticketField.name) {
                    binder.secondaryContactField = ticketField
                }
                if (!showAtSectionLevel0rColum && !emptySectionApiList.contains(ticketField.apiName)){
                    // A row is made here only when isApiAllowed returns false; otherwise the field
                    // goes only into itemsList below.
                    if (!TicketApiAvailability.isApiAllowed(binder.context, ticketField.apiName)) {
                        itemsList[ticketField.apiName] = FieldItem(
                            ticketField,
                            propertyValue,
                            null,
                            false
                        )
                        if (ticketField.apiName == "dueDate") {
                            viewType = "dueDateHolder"
                        }
                        // The row's id is the field id while its map key is the apiName; the row
                        // shows getPropertyValue with true, while itemsList holds the false
                        // variant.
                        listWithHeader[ticketField.apiName] = ZPlatformContentPatternData(
                            ticketField.id,
                            FieldItem(
                                ticketField,
                                binder.getPropertyValue(ticketField, binder.ticketDetails, true),
                                null,
                                false
                            ),
                            viewType,
                            null
                        )
                    }
                }
                // Together with the branch above, every unsectioned field lands in itemsList
                // exactly once; sectioned fields that are neither in emptySectionApiList nor
                // allowed get their entry in the section loop.
                if (emptySectionApiList.contains(ticketField.apiName) || TicketApiAvailability.isApiAllowed(binder.context, ticketField.apiName)) {
                    itemsList[ticketField.apiName] = FieldItem(ticketField, propertyValue, null, false)
                }
            }

            val updatedDateField = TicketField()
            updatedDateField.apiName = "onHoldTime"
            updatedDateField.name = "onHoldTime"
            updatedDateField.displayLabel = binder.deskCommonUtil.getString(binder.context, R.string.DeskPortal_Tickets_Label_onhold_since)
            updatedDateField.defaultValue = binder.deskCommonUtil.getFullDisplayDate(binder.context, binder.deskCommonUtil.getDisplayTime(binder.context, binder.ticketDetails?.onholdTime))
            // Added after the unsectioned fields, so it comes before every section header.
            listWithHeader["onHoldTime"] = ZPlatformContentPatternData(updatedDateField.apiName, FieldItem(
                updatedDateField, updatedDateField.defaultValue, updatedDateField.apiName, false),
                "fieldHolder", null)

            binder.ticketSectionsList?.let { sections ->
                for (section in sections) {
                    // Header row built with an empty TicketField, the section name as its third
                    // argument and true as its flag.
                    listWithHeader[section.sectionName] = ZPlatformContentPatternData(section.sectionName, FieldItem(TicketField(),
                        null, section.sectionName, true),
                        "sectionHolder", null)

                    for (field in section.fields) {
                        // Unlike the first loop, a field the translator cannot resolve is skipped
                        // rather than kept untranslated.
                        val ticketField = TicketFieldTranslator.getInstance(binder.context).resolveField(field)?:continue

                        if (ticketField.id == null) {
                            continue
                        }
                        if (!TicketApiAvailability.isApiAllowed(binder.context, ticketField.apiName)) {
                            // Deferred: the assignee gets its row after this loop, and only if the
                            // ticket has an assignee.
                            if (ticketField.apiName == "assigneeId" ) {// For Assignee field.
                                assigneeField = ticketField
                            } else if (!emptySectionApiList.contains(ticketField.apiName)) {// For custom fields.
                                var itemType = "fieldHolder"
                                // A Multiselect field gets multiPickListHolder only when its
                                // display value differs from binder.emptyValue; an empty one stays
                                // a plain fieldHolder.
                                if (ticketField.type == "Boolean") {
                                    itemType = "booleanHolder"
                                } else if (ticketField.type == "Multiselect" &&
                                    binder.emptyValue != binder.getPropertyValue(ticketField, binder.ticketDetails, true)
                                ) {
                                    itemType = "multiPickListHolder"
                                }

                                if ("assigneeId" == ticketField.apiName) {
                                    itemType = "assignToHolder"
                                }
                                // Here the FieldItem carries the section name, unlike the entry
                                // written below for allowed or listed fields, which carries null.
                                itemsList[ticketField.apiName] = FieldItem(ticketField, binder.getPropertyValue(ticketField, binder.ticketDetails, false), section.sectionName, false)
                                listWithHeader[ticketField.apiName] = ZPlatformContentPatternData(ticketField.id, FieldItem(
                                    ticketField, binder.getPropertyValue(ticketField, binder.ticketDetails, true), section.sectionName, false),
                                    itemType, null)
                            }
                        }
                        // Overwrites any itemsList entry the first loop made for the same apiName
                        // with one built from the section's copy of the field.
                        if (emptySectionApiList.contains(ticketField.apiName) || TicketApiAvailability.isApiAllowed(binder.context, ticketField.apiName)) {
                            itemsList[ticketField.apiName] = FieldItem(ticketField, binder.getPropertyValue(ticketField, binder.ticketDetails, false), null, false)
                        }
                    }
                }
            }
            // Put into list rather than listWithHeader so it becomes the first row once the rest
            // is appended.
            assigneeField?.let {field->
                if(binder.ticketDetails?.assignee != null) {
                    val propertyValue = binder.getPropertyValue(field, binder.ticketDetails, false)
                    itemsList[field.apiName] =
                        FieldItem(field, propertyValue, null, false)
                    list[field.apiName] = ZPlatformContentPatternData(field.id, FieldItem(
                        field, binder.getPropertyValue(field, binder.ticketDetails, true), null, false),
                        "assignToHolder", null)
                }
            }

            // Appends ticket ID, creation time, unsectioned fields, on-hold time and the sections,
            // in that insertion order, after any assignee row.
            list.putAll(listWithHeader)// Fields

            // The CC field's apiName is overwritten with its name before values are read, and the
            // row is kept on binder.secondaryContactFieldData; the !! below reads the value just
            // assigned.
            binder.secondaryContactField?.let { field ->
                TicketBinderUtil.getInstance(binder.context).updateTooltipForCC(field)
                field.apiName = field.name
                val value = binder.getPropertyValue(field, binder.ticketDetails, true)
                val label = binder.getPropertyValue(field, binder.ticketDetails, false)
                itemsList["secondaryContacts"] = FieldItem(field, label, null, false)
                binder.secondaryContactFieldData = ZPlatformContentPatternData(field.id, FieldItem(field, value, null, false), "ccFieldHolder", null)
                list["secondaryContacts"] = binder.secondaryContactFieldData!!
            }

            // Layout rules receive the item values and the ordered rows and return the list that
            // is shown; attachments are added afterwards, so the rules never see them.
            val fullTicketList = binder.checkAndValidateForLayoutRules(binder.layoutRulesList, itemsList, list)
            if(binder.attachList.isNotEmpty()){
                // Attachments get a section header with ATTACHMENTS_ID, followed by every entry of
                // binder.attachList.
                fullTicketList.add(ZPlatformContentPatternData(ZDPCommonConstants.ATTACHMENTS_ID,FieldItem(TicketField(),null,binder.deskCommonUtil.getString(binder.context, com.zoho.desk.asap.common.R.string.DeskPortal_Label_attachments),true),
                    "sectionHolder",null))
                fullTicketList.addAll(binder.attachList)
            }
            // Read from listWithHeader, so each reference is null when no row was made for that
            // key.
            binder.dueDateData = listWithHeader["dueDate"]
            binder.statusViewData = listWithHeader["status"]
            binder.onHoldSinceData = listWithHeader["onHoldTime"]
            // Current rows are replaced before the callback runs, so the binder's state matches
            // the list the callback receives.
            binder.currentListData.clear()
            binder.currentListData.addAll(fullTicketList)
            callback(fullTicketList)
        }
    }
}
