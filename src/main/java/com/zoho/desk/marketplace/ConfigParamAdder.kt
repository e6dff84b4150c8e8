package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * Each invoke issues another add with the same params; repeated calls repeat the addition.
 */
internal class ConfigParamAdder(private val orgId: String, private val extensionId: String, private val params: HashMap<String, String>) : Function1<ZDCallback, Unit> {

    override fun invoke(p1: ZDCallback) {
        ZDExtensionAPIHandler.addExtensionConfigParam(p1, orgId, extensionId, params)
    }
}
