package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionStorageList
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * Defers the request for the extension's stored entries that match params until invoked.
 */
internal class ExtensionStorageListFetcher(private val orgId: String, private val extensionId: String, private val params: HashMap<String, Any>) : Function1<ZDCallback<ZDExtensionStorageList>, Unit> {

    override fun invoke(callback: ZDCallback<ZDExtensionStorageList>) {
        ZDExtensionAPIHandler.getExtensionStorageList(callback, orgId, extensionId, params)
    }
}
