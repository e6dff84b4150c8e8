/*
 * Forwards a field's new values to the binder's changeValueOfTicketProp, with its two flags fixed
 * at true and false.
 */
package com.zoho.desk.asap.asap_tickets.databinders

internal class FieldValueChangeHandler(private val binder:AddEditTicketBinder):Function2<String,List<Any?>,Unit>{

    override fun invoke(fieldId: String, currentValues: List<Any?>) {
        binder.changeValueOfTicketProp(fieldId, currentValues, true, false)
    }
}
