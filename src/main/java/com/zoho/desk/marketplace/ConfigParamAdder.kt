/*
 * Captures the org, the extension and a nullable params map up front, and sends the
 * add-config-param request only when invoked with a callback, once per invoke.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.marketplace.extension.ZDExtensionConfigParamList

internal class ConfigParamAdder(private val orgId: String, private val extensionId: String, private val params: HashMap<String, Any>?) : Function1<ZDCallback<ZDExtensionConfigParamList>, Unit> {

    override fun invoke(callback: ZDCallback<ZDExtensionConfigParamList>) {
        ZDExtensionAPIHandler.addExtensionConfigParam(callback, orgId, extensionId, params)
    }
}
