/*
 * Replaces the binder's layout rules with the fetched ones, then leaves the dispatcher group.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.LayoutRule
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

internal class LayoutRulesHandler(
    val binder: AddEditTicketBinder,
    private val dispatcherGroup: ASAPDispatcherGroup
) : (ArrayList<LayoutRule>?) -> Unit
{

    override fun invoke(layoutRules: ArrayList<LayoutRule>?) {
        binder.layoutRulesList.run {
            clear()
            // A null result leaves the rules list empty rather than keeping the old rules.
            layoutRules?.let { addAll(it) }
        }
        dispatcherGroup.leave()
    }
}
