package com.zoho.desk.platform.sdk.v2.ui.fragment

import com.zoho.desk.platform.binder.core.action.ZPActionHandler
import com.zoho.desk.platform.sdk.data.ActionBinding
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.NavigationDataListener
import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ComponentViewModel

/**
 * Function reference for setting the perform action of an action data on [ComponentViewModel].
 * The action data gets a [ZPActionHandler] built from its own type and a listener bound to the view model.
 */
internal class SetOnPerformActionReference(private val receiver: ComponentViewModel) : Function1<ActionBinding, Unit> {
    override fun invoke(actionData: ActionBinding) {
        val navigationDataListener = NavigationDataListener(receiver, actionData)
        // This replaces any handler already on the action data. The listener holds both the view
        // model and this action data, so the handler can reach the view model with its originating
        // action.
        actionData.handler = ZPActionHandler(actionData.type, navigationDataListener)
    }
}
