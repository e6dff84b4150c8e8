/*
 * Used on a pattern holder's first inflation, it reports each Default action from the row to the
 * holder's handler as a List action indexed by the row.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.listview.adapter.viewholder

import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.sdk.data.ActionBinding

internal class PatternTapForwarder(
    private val position: Int,
    private val holder: PatternListViewHolder
) : (ActionBinding) -> Unit {
    override fun invoke(actionData: ActionBinding) {
        val type = actionData.type
        if (type is ZPActionNotifierType.Default) {
            // The holder's original listener is called, not the copy that carries this forwarder,
            // so the call does not loop back here.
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
