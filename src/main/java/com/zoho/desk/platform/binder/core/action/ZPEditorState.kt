package com.zoho.desk.platform.binder.core.action

/**
 * What happened to an editor: its text changed, it gained or lost focus, or it was submitted.
 */
sealed class ZPEditorState {
    object Change : ZPEditorState()
    object FocusIn : ZPEditorState()
    object FocusOut : ZPEditorState()
    data class Submit(val returnType: ZPReturnType) : ZPEditorState()
}
