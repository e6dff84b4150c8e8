/*
 * Writes values under one key for an org and extension; the key and the nullable values map are
 * fixed at construction and sent again on every invoke with the callback.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.marketplace.extension.ZDExtensionStorage

internal class ExtensionStorageSetter(private val orgId: String, private val extensionId: String, private val key: String, private val values: HashMap<String, Any>?) : Function1<ZDCallback<ZDExtensionStorage>, Unit> {

    override fun invoke(callback: ZDCallback<ZDExtensionStorage>) {
        ZDExtensionAPIHandler.setExtensionStorage(callback, orgId, extensionId, key, values)
    }
}
