/*
 * Requests custom permissions for the stored org and extension, firing a fresh call on the given
 * callback each time it is invoked.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.marketplace.extension.ZDExtensionMyCustomPermissions

internal class CustomPermissionsFetcher(private val orgId: String, private val extensionId: String) : Function1<ZDCallback<ZDExtensionMyCustomPermissions>, Unit> {

    override fun invoke(callback: ZDCallback<ZDExtensionMyCustomPermissions>) {
        ZDExtensionAPIHandler.getMyCustomPermissions(callback, orgId, extensionId)
    }

}
