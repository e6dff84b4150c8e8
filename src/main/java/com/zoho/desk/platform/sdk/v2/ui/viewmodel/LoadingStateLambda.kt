package com.zoho.desk.platform.sdk.v2.ui.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Plain (Boolean) -> Unit function that launches on viewModelScope, because emit suspends and
 * callers of this lambda cannot.
 */
class LoadingStateLambda(val screenViewModel: ScreenViewModel2): (Boolean) -> Unit {

    override operator fun invoke(booleanValue: Boolean) {
        screenViewModel.viewModelScope.launch {
            screenViewModel.backPressFlow.emit(booleanValue)
        }
    }
}
