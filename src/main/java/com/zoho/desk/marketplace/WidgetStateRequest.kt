package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * Defers the change of a widget's state (collapsed or open) until invoked with a callback.
 */
internal class WidgetStateRequest(private val orgId: String, private val installationId: String, private val widgetId: String, private val params: HashMap<String, Any>) : Function1<ZDCallback<Unit>, Unit> {

    override fun invoke(callback: ZDCallback<Unit>) {
        ZDExtensionAPIHandler.modifyExtensionWidgetState(callback, orgId, installationId, widgetId, params)
    }
}
