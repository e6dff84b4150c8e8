/*
 * Turns each picked date into a Change-state date action under the bound action's key and passes
 * it, together with that action, to the listener's doPerformHandler.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.binder.core.action.ZPActionType
import com.zoho.desk.platform.binder.core.action.ZPEditorState
import com.zoho.desk.platform.binder.core.data.ZPlatformDate
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ActionBinding

class DateChangeHandler(
    private val componentListener: ComponentListener,
    private val action: ZPlatformUIProto.ZPAction
) : (ZPlatformDate) -> Unit {

    override fun invoke(date: ZPlatformDate) {
        // This is invoked directly on every call, so each date change sends its own ActionBinding.
        componentListener.doPerformHandler.invoke(
            ActionBinding(
                ZPActionNotifierType.Default(
                    action.actionKey,
                    ZPActionType.Date(date,ZPEditorState.Change)
                ),
                action
            )
        )
    }
}
