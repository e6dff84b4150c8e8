/*
 * Builds a callback that reports an editor's submitted text as an edit action. The returned lambda
 * combines the action's key, the given value and a Submit state with a Done return type into an
 * ActionBinding, then passes it to the listener's doPerformHandler.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.binder.core.action.ZPActionType
import com.zoho.desk.platform.binder.core.action.ZPEditorState
import com.zoho.desk.platform.binder.core.action.ZPReturnType
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction
import com.zoho.desk.platform.sdk.data.ActionBinding

/**
 * The String is the submitted text; it may be null, and it is passed on unchanged as the edit
 * value.
 */
typealias EditorSubmitHandler = (ZPAction, String?) -> Unit

internal fun ComponentListener.EditorSubmitHandler() : EditorSubmitHandler = { action, value ->
    doPerformHandler(
        ActionBinding(
            ZPActionNotifierType.Default(
                actionKey = action.actionKey,
                actionType = ZPActionType.Edit(
                    value = value,
                    editorState = ZPEditorState.Submit(ZPReturnType.Done)
                )
            ),
            action = action
        )
    )
}
