/*
 * Builds a callback that reports a text field's focus changes as edit actions. Each call sends
 * FocusIn or FocusOut, with the field's current text, to the listener's doPerformHandler.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.widget.TextView

import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.binder.core.action.ZPActionType
import com.zoho.desk.platform.binder.core.action.ZPEditorState
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction
import com.zoho.desk.platform.sdk.data.ActionBinding

typealias FocusChangeHandler = (ZPAction, Boolean) -> Unit

/**
 * The text is read from editText each time the callback runs, not when it is built, so every event
 * carries the text at that moment; null text gives a null value.
 */
internal fun ComponentListener.FocusChangeHandler(editText: TextView): FocusChangeHandler {
    return { action, hasFocus ->
        val type = if (hasFocus) ZPEditorState.FocusIn else ZPEditorState.FocusOut
        doPerformHandler(
            ActionBinding(
                type = ZPActionNotifierType.Default(
                    actionKey = action.actionKey,
                    actionType = ZPActionType.Edit(
                        value = editText.text?.toString(),
                        editorState = type
                    )
                ),
                action = action
            )
        )
    }
}
