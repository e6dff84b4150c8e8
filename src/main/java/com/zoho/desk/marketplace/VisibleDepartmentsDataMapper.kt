package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionVisibleDepartments

internal object VisibleDepartmentsDataMapper : Function1<ZDExtensionVisibleDepartments, Any?> {

    override fun invoke(p1: ZDExtensionVisibleDepartments): Any? {
        // Unwraps the data field; callers receive its value, not the wrapper.
        return p1.data
    }

}
