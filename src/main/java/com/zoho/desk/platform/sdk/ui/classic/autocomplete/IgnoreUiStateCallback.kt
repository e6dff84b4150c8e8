/*
 * A UI-state callback that ignores every state, with one shared instance for callers that need no
 * state handling.
 */
package com.zoho.desk.platform.sdk.ui.classic.autocomplete

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

class IgnoreUiStateCallback : (ZPUIStateType) -> Unit {
    override fun invoke(uiStateType: ZPUIStateType) {
    }

    companion object {
        val instance = IgnoreUiStateCallback()
    }
}
