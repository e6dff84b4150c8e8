package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.sdk.data.ActionBinding
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ScreenViewModel2

/**
 * Performs an action of a headless screen: the binder gets the action's handler.
 */
internal class ScreenActionReference(private val viewModel: ScreenViewModel2) : (ActionBinding) -> Unit {
    override fun invoke(actionData: ActionBinding) {
        viewModel.doPerform(actionData.handler)
    }
}
