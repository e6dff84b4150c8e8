/*
 * Puts each lookup prop from a successful result into the activity's field map by field id, so a
 * later prop with the same id replaces an earlier one. Other states are ignored.
 */
package com.zoho.support.module.tickets.blueprint.ui

import com.zoho.support.module.tickets.blueprint.BlueprintFormActivity
import app.lookup2.LookupProp
import kotlinx.coroutines.flow.FlowCollector

internal class LookupPropsCollector(
    private val activity: BlueprintFormActivity
) : FlowCollector<LookupResult> {

    override suspend fun emit(state: LookupResult) {
        if (state is LookupResult.Success) {
            @Suppress("UNCHECKED_CAST")
            for (prop in state.lookupProps as Iterable<LookupProp>) {
                activity.fieldMap[prop.fieldId] = prop
            }
        }
    }
}
