/*
 * Holds the org, the extension and nullable filters, and on each invoke asks the extension API
 * handler for config params, in the request shape that executeAsLiveData expects.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.marketplace.extension.ZDExtensionConfigParamList

internal class ConfigParamFetcher(private val orgId: String, private val extensionId: String, private val filters: HashMap<String, Any>?) : Function1<ZDCallback<ZDExtensionConfigParamList>, Unit> {

    override fun invoke(callback: ZDCallback<ZDExtensionConfigParamList>) {
        ZDExtensionAPIHandler.getExtensionConfigParam(callback, orgId, extensionId, filters)
    }
}
