/*
 * Asks the extension API handler for the visible user ids of the stored org and extension; a fresh
 * request starts on each invoke.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.marketplace.extension.ZDExtensionVisibleUsers

internal class VisibleUserIdsFetcher(private val orgId: String, private val extensionId: String) : Function1<ZDCallback<ZDExtensionVisibleUsers>, Unit> {

    override fun invoke(callback: ZDCallback<ZDExtensionVisibleUsers>) {
        ZDExtensionAPIHandler.getExtensionVisibleUserIds(callback, orgId, extensionId)
    }

}
