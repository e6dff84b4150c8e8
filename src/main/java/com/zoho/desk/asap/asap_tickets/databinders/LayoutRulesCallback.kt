/*
 * Stores fetched layout rules on the binder and leaves the dispatcher group. A null result keeps
 * the binder's previous rules, but the group is still left.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.asap.api.response.LayoutRule
import com.zoho.desk.asap.common.utils.ASAPDispatcherGroup

class LayoutRulesCallback(
    val binder: TicketPropertiesBinder,
    val group: ASAPDispatcherGroup
) : (ArrayList<LayoutRule>?) -> Unit {
    override fun invoke(lRules: ArrayList<LayoutRule>?) {
        lRules?.let {
            binder.layoutRulesList = it
        }
        group.leave()
    }
}
