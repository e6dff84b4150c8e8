/*
 * Turns UI state changes into screen changes. A load state shows the default loader, and all three
 * error states hide the progress bar and show the matching error state. Any other state is
 * ignored.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPUIStateType

internal class StateChangeHandler(
    private val fragment: ZPlatformUIFragment
) : (ZPUIStateType) -> Unit {
    override fun invoke(zpUIStateType: ZPUIStateType) {
        when (zpUIStateType) {
            ZPUIStateType.load -> {
                fragment.showLoader(null)
            }
            ZPUIStateType.noData,
            ZPUIStateType.dataError,
            ZPUIStateType.networkError -> {
                fragment.progressBar?.hide()
                fragment.showErrorState(zpUIStateType, true, null)
            }
            else -> {}
        }
    }
}
