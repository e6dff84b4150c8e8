/*
 * Forwards an action to the autocomplete view's component listener first, then asks the list view
 * to perform the action's handler.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.autocomplete

import com.zoho.desk.platform.binder.core.ZPListView
import com.zoho.desk.platform.sdk.data.ActionBinding

internal class ActionDataHandler(
    private val autoCompleteView: AutoCompleteView,
    private val listView: ZPListView
) : (ActionBinding) -> Unit {
    override fun invoke(actionData: ActionBinding) {
        autoCompleteView.componentListener.performActionHandler(actionData)
        listView.doPerform(actionData.handler)
    }
}
