/*
 * Collapses the fragment's app bar without animation for every UI state type except LOAD; with no
 * app bar nothing happens.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.sdk.v2.ui.fragment.ScreenBottomSheetFragment

class ToolbarVisibilityAction(private val fragment: ScreenBottomSheetFragment) :
    Function1<ZPUIStateType, Unit> {

    override fun invoke(uiStateType: ZPUIStateType) {
        if (uiStateType != ZPUIStateType.LOAD) {
            fragment.appBarLayout?.setExpanded(false, false)
        }
    }
}
