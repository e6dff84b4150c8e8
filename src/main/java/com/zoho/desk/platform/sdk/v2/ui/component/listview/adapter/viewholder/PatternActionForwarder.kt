/*
 * Turns actions from a pattern holder's views into list actions that carry the bound position,
 * then passes them to the holder's own handler.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.sdk.data.ActionBinding

internal class PatternActionForwarder(
    private val position: Int,
    private val holder: PatternListViewHolder
) : (ActionBinding) -> Unit {
    override fun invoke(actionData: ActionBinding) {
        val type = actionData.type
        // Only Default types are converted; with position 5, a Default action of key k becomes a
        // List action of key k and index 5, keeping its type.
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
