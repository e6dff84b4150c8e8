/*
 * Unwraps the visible-departments response to its data property and discards the wrapper, for
 * executeAsLiveData's mapper slot.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionVisibleDepartments

internal object VisibleDepartmentsDataMapper : Function1<ZDExtensionVisibleDepartments, Any?> {

    override fun invoke(visibleDepartments: ZDExtensionVisibleDepartments): Any? {
        return visibleDepartments.data
    }

}
