package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionLogs
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * Defers writing one extension log entry (title, description, reference, installation) until
 * invoked with a callback.
 */
internal class ExtensionLogRequest(private val orgId: String, private val params: HashMap<String, Any>) : Function1<ZDCallback<ZDExtensionLogs>, Unit> {

    override fun invoke(callback: ZDCallback<ZDExtensionLogs>) {
        ZDExtensionAPIHandler.createExtensionLog(callback, orgId, params)
    }
}
