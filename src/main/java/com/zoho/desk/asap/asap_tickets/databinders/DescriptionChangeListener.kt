/*
 * Handles edits to the ticket description. It copies the text into the description field's label
 * and clears any error on that field. It then raises an empty-field error again when the text is
 * blank and the field is mandatory. Finally it passes the value to changePropValAndApplyLR.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.asap_tickets.R
import com.zoho.desk.asap.asap_tickets.utils.FieldItem
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData

class DescriptionChangeListener(val binder : AddEditTicketBinder) : (String) -> Unit {
    override fun invoke(descriptionValue: String) {
        (binder.patternDataMap["description"] as? ZPlatformContentPatternData)?.run {
            (data as? FieldItem)?.label = descriptionValue
        }
        binder.enableDisableError("description", "", true)
        var otherMsg = ""
        val data = binder.patternDataMap["description"]?.data
        // Whitespace-only text counts as blank, so "   " on a mandatory field still raises the
        // error.
        if (descriptionValue.isBlank() && data != null) {
            if (data is FieldItem && data.ticketField?.isMandatory() == true) {
                otherMsg = binder.deskCommonUtil.getString(
                    binder.context, R.string.DeskPortal_Errormsg_custom_filed_empty, data.ticketField?.displayLabel
                )
                binder.enableDisableError("description", otherMsg, false)
            }
        }
        binder.changePropValAndApplyLR("description", descriptionValue, true)
    }
}
