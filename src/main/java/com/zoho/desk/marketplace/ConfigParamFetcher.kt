package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * filters is held by reference, so edits before invoke reach getExtensionConfigParam.
 */
internal class ConfigParamFetcher(private val orgId: String, private val extensionId: String, private val filters: HashMap<String, String>) : Function1<ZDCallback, Unit> {

    override fun invoke(p1: ZDCallback) {
        ZDExtensionAPIHandler.getExtensionConfigParam(p1, orgId, extensionId, filters)
    }
}
