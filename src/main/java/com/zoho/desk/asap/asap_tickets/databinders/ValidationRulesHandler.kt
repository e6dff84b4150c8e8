/*
 * Replaces the binder's current validation rules with the fetched ones, then leaves the dispatcher
 * group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.ValidationRule
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class ValidationRulesHandler(
    val binder: AddEditTicketBinder,
    private val dispatcherGroup: ASAPDispatcherGroup
) : (ArrayList<ValidationRule>?) -> Unit {

    override fun invoke(validationRules: ArrayList<ValidationRule>?) {
        binder.currentValidationRules.run {
            clear()
            // A null result leaves no validation rules, so stale rules are never kept.
            validationRules?.let { addAll(it) }
        }
        dispatcherGroup.leave()
    }
}
