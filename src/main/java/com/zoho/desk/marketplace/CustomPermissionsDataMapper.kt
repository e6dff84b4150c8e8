/*
 * Unwraps custom permissions to their data property, which executeAsLiveData then stores as the
 * result's data.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionMyCustomPermissions

internal object CustomPermissionsDataMapper : Function1<ZDExtensionMyCustomPermissions, Any?> {

    override fun invoke(permissions: ZDExtensionMyCustomPermissions): Any? {
        return permissions.data
    }

}
