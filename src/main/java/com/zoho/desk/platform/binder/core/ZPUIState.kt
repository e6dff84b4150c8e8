/*
 * Either hides the UI state or shows a given ZPUIStateType. Hide is a single shared object.
 */
package com.zoho.desk.platform.binder.core

import com.zoho.desk.platform.binder.core.util.ZPUIStateType

sealed class ZPUIState {
    object Hide: ZPUIState()
    data class Show(val type: ZPUIStateType): ZPUIState()
}
