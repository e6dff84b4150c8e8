package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * Defers deleting the extension's stored entry named in params (its key) until invoked with a
 * callback.
 */
internal class ExtensionStorageDeleteRequest(private val orgId: String, private val installationId: String, private val params: HashMap<String, Any>) : Function1<ZDCallback<Unit>, Unit> {

    override fun invoke(callback: ZDCallback<Unit>) {
        ZDExtensionAPIHandler.deleteExtensionStorage(callback, orgId, installationId, params)
    }
}
