package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.sdk.data.ZPActionData

/**
 * Function reference for performing an action on [ScreenBottomSheetFragment].
 * Delegates to [ScreenBottomSheetFragment.handleAction].
 */
internal class DoPerformReference(private val receiver: ScreenBottomSheetFragment) : Function1<ZPActionData, Unit> {
    override fun invoke(actionData: ZPActionData) {
        // Every action goes to the fragment this reference was built with, passed in explicitly.
        ScreenBottomSheetFragment.handleAction(receiver, actionData)
    }
}
