/*
 * Reroutes actions raised by views inside one tab. Default actions are rewrapped as List actions
 * that carry this tab's index and are passed to the binder's doPerform with an empty navigation
 * callback. Other action types are ignored.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.tabview.adapter

import com.zoho.desk.platform.binder.core.action.ZPActionHandler
import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.sdk.data.ActionBinding
import com.zoho.desk.platform.sdk.data.EmptyNavigationCallback

class TabActionListener(
    private val tabIndex: Int,
    private val adapter: TabViewAdapter
) : (ActionBinding) -> Unit {
    override fun invoke(actionData: ActionBinding) {
        val type = actionData.type
        // Default actions are re-targeted to the list entry at this tab's index.
        if (type is ZPActionNotifierType.Default) {
            // For example, a Default action with key "k" in tab 2 becomes List("k", 2, type).
            val listNotifierType = ZPActionNotifierType.List(
                type.key, tabIndex, type.type
            )
            adapter.tabView.doPerform(
                ZPActionHandler(
                    listNotifierType,
                    EmptyNavigationCallback
                )
            )
        }
    }
}
