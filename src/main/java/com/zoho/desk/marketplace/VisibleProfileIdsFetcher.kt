/*
 * Requests visible profile ids for an org and extension, delivering an id-name pair list to the
 * callback given on invoke.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback
import pairs.IdNamePairList

internal class VisibleProfileIdsFetcher(private val orgId: String, private val extensionId: String) : Function1<ZDCallback<IdNamePairList>, Unit> {

    override fun invoke(callback: ZDCallback<IdNamePairList>) {
        ZDExtensionAPIHandler.getExtensionVisibleProfileIds(callback, orgId, extensionId)
    }
}
