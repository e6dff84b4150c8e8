/*
 * Asks the extension API handler for the visible department ids of one extension in an org; each
 * invoke triggers a separate call that answers on its callback.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback
import com.zoho.desk.marketplace.extension.ZDExtensionVisibleDepartments

internal class VisibleDepartmentIdsFetcher(private val orgId: String, private val extensionId: String) : Function1<ZDCallback<ZDExtensionVisibleDepartments>, Unit> {

    override fun invoke(callback: ZDCallback<ZDExtensionVisibleDepartments>) {
        ZDExtensionAPIHandler.getExtensionVisibleDepartmentIds(callback, orgId, extensionId)
    }

}
