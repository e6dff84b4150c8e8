/*
 * Turns an editor action and its current text into an edit-change event and sends it to the
 * component listener's handler. Each call wraps the text in ZPActionType.Edit with the Change
 * state under the action's key, and passes the original action alongside; a null text is passed
 * through unchanged.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.binder.core.action.ZPActionType
import com.zoho.desk.platform.binder.core.action.ZPEditorState
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction
import com.zoho.desk.platform.sdk.data.ActionBinding

internal class EditorActionHandler(
    private val componentListener: ComponentListener
) : (ZPAction, String?) -> Unit {
    override fun invoke(action: ZPAction, text: String?) {
        componentListener.doPerformHandler(
            ActionBinding(
                ZPActionNotifierType.Default(
                    action.actionKey,
                    ZPActionType.Edit(text, ZPEditorState.Change)
                ),
                action
            )
        )
    }
}
