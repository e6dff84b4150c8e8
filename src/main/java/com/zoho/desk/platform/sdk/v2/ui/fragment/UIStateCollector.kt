/*
 * Applies each UI state to the host fragment through UiStateBinder with a null second argument,
 * first clearing the refreshing flag when a LOAD state is shown.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.sdk.v2.ui.util.UiStateBinder

class UIStateCollector(private val hostFragment: PlatformFragment) {

    suspend operator fun invoke(it: ZPUIState) {
        if (it is ZPUIState.Show && it.type == ZPUIStateType.LOAD) {
            hostFragment.headlessUiData.value.isRefreshing = false
        }
        with(UiStateBinder) { hostFragment.applyUiState(it, null) }
    }
}
