package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDMyInstalledExtensionList
import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * Defers the request for the extensions installed at location until invoked with a callback.
 */
internal class MyInstalledExtensionListFetcher(private val orgId: String, private val location: String, private val params: HashMap<String, Any>) : Function1<ZDCallback<ZDMyInstalledExtensionList>, Unit> {

    override fun invoke(callback: ZDCallback<ZDMyInstalledExtensionList>) {
        ZDExtensionAPIHandler.getMyInstalledExtensionList(callback, orgId, location, params)
    }
}
