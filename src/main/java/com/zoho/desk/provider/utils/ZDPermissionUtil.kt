/*
 * Checks a profile's type string to pick out administrators and light agents.
 */
package com.zoho.desk.provider.utils

import com.zoho.desk.provider.profile.ZDProfile

internal object ZDPermissionUtil {
    fun isUserAdmin(permission: ZDProfile) = permission.type == "Administrator"

    fun isUserLightAgent(permission: ZDProfile) = permission.type == "Light"
}
