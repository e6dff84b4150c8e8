/*
 * Extracts the data property of a visible-users response and drops the wrapper, for use as a
 * mapper.
 */
package com.zoho.desk.marketplace

import com.zoho.desk.marketplace.extension.ZDExtensionVisibleUsers

internal object VisibleUsersDataMapper : Function1<ZDExtensionVisibleUsers, Any?> {

    override fun invoke(visibleUsers: ZDExtensionVisibleUsers): Any? {
        return visibleUsers.data
    }

}
