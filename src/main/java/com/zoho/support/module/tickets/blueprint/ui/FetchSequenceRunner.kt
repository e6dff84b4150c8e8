/*
 * Loads shared departments first and then agents into the same selection group, skipping either
 * step when its list is empty.
 */
package com.zoho.support.module.tickets.blueprint.ui

import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity
import app.sharing.SelectionGroup

internal class FetchSequenceRunner(
    private val departments: ArrayList<Any?>,
    private val activity: BlueprintFormActivity,
    private val selectionGroup: SelectionGroup,
    private val agents: ArrayList<Any?>
) {

    suspend fun run() {
        if (departments.isNotEmpty()) {
            BlueprintFormActivity.loadSharedDepartments(activity, departments, selectionGroup)
        }
        if (agents.isNotEmpty()) {
            BlueprintFormActivity.callLoadAgents(activity, agents, selectionGroup)
        }
    }
}
