/*
 * Wraps a ScreenViewModel2 as a two-argument function object whose invoke passes the UI state type
 * and callback straight to prepareUIStateData.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.data.ZPDataItem
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ScreenViewModel2

class PrepareUiStateFunctionRef(private val receiver: ScreenViewModel2) :
    Function2<ZPUIStateType, ((ZPDataItem?) -> Unit) -> Unit, Unit> {

    override fun invoke(uiStateType: ZPUIStateType, uiState: ((ZPDataItem?) -> Unit) -> Unit) {
        receiver.prepareUIStateData(uiStateType, uiState)
    }

}
