package com.zoho.desk.marketplace

import com.google.gson.JsonObject
import com.zoho.desk.provider.callbacks.ZDCallback
import okhttp3.RequestBody

/**
 * Defers the call of an outside URL on the extension's behalf until invoked with a callback; the
 * parts are sent as they are.
 */
internal class ExtensionHttpRequest(private val orgId: String, private val installationId: String, private val requestUrl: String, private val parts: HashMap<String, RequestBody>) : Function1<ZDCallback<JsonObject>, Unit> {

    override fun invoke(callback: ZDCallback<JsonObject>) {
        ZDExtensionAPIHandler.invokeExternalUrl(callback, orgId, installationId, requestUrl, parts)
    }
}
