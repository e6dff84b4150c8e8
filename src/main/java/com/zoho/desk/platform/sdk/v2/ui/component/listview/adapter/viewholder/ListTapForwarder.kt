/*
 * Rewraps a row's actions with the row index so the holder's handler can tell rows apart; it is
 * the forwarder bound to views that are reused.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.sdk.data.ActionBinding

internal class ListTapForwarder(
    private val position: Int,
    private val holder: ListItemBinder
) : (ActionBinding) -> Unit {
    override fun invoke(actionData: ActionBinding) {
        val type = actionData.type
        // Non-Default actions are discarded; for example, a Default action with key "like" at
        // position 3 arrives as List(key "like", index 3).
        if (type is ZPActionNotifierType.Default) {
            holder.componentListener.doPerformHandler.invoke(
                ActionBinding(
                    ZPActionNotifierType.List(
                        key = type.key,
                        index = position,
                        type = type.type
                    ),
                    actionData.action
                )
            )
        }
    }
}
