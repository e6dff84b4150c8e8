package com.zoho.desk.platform.binder.core.action

import com.zoho.desk.platform.binder.core.data.ZPlatformDate

/**
 * The user action behind a performed action; edits and date picks carry their value.
 */
sealed class ZPActionType {
    object Tap : ZPActionType()
    object LongPress : ZPActionType()
    object Selected : ZPActionType()
    data class Edit(val value: String?, val editorState: ZPEditorState) : ZPActionType()
    data class Date(val date: ZPlatformDate?, val editorState: ZPEditorState) : ZPActionType()
}
