package com.zoho.desk.marketplace

import com.zoho.desk.provider.callbacks.ZDCallback

/**
 * Defers the visible-department-ids request until a callback is supplied through invoke.
 */
internal class VisibleDepartmentIdsFetcher(private val orgId: String, private val extensionId: String) : Function1<ZDCallback, Unit> {

    override fun invoke(p1: ZDCallback) {
        ZDExtensionAPIHandler.getExtensionVisibleDepartmentIds(p1, orgId, extensionId)
    }

}
