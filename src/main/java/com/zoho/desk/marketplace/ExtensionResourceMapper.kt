package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionResources

internal object ExtensionResourceMapper : Function1<ZDExtensionResources, Any?> {

    override fun invoke(resources: ZDExtensionResources): Any? {
        // Passes on only the resources, dropping the wrapper.
        return resources.data
    }
}
