package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionResources
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * Defers the request for the extension's resources of resourceType until invoked.
 */
internal class ExtensionResourceFetcher(private val orgId: String, private val extensionId: String, private val resourceType: String) : Function1<ZDCallback<ZDExtensionResources>, Unit> {

    override fun invoke(callback: ZDCallback<ZDExtensionResources>) {
        ZDExtensionAPIHandler.getExtensionResources(callback, orgId, extensionId, resourceType)
    }
}
