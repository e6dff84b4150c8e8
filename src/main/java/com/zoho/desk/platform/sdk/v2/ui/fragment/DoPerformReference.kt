package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.sdk.data.ActionBinding

/**
 * Function reference for performing an action on [ScreenBottomSheetFragment].
 * Delegates to [ScreenBottomSheetFragment.handleAction].
 */
internal class DoPerformReference(private val receiver: ScreenBottomSheetFragment) : Function1<ActionBinding, Unit> {
    override fun invoke(actionData: ActionBinding) {
        // Every action goes to the fragment this reference was built with, passed in explicitly.
        ScreenBottomSheetFragment.handleAction(receiver, actionData)
    }
}
