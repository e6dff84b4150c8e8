/*
 * Adapts a Boolean completion callback into a LoadMoreComplete value. It emits that value on the
 * screen view model's uiStateFlow from a coroutine launched in viewModelScope.
 */
package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import androidx.lifecycle.viewModelScope
import com.zoho.desk.platform.sdk.util.LoadMoreComplete
import kotlinx.coroutines.launch

class LoadingStateLambda(val screenViewModel: ScreenViewModel2): (Boolean) -> Unit {

    override operator fun invoke(booleanValue: Boolean) {
        screenViewModel.viewModelScope.launch {
            screenViewModel.uiStateFlow.emit(LoadMoreComplete(booleanValue))
        }
    }
}
