/*
 * Holds the permissions to check and an adapter callback for the result, and overrides equality so
 * the array is compared by content.
 */
package com.zoho.desk.platform.sdk.util

import com.zoho.desk.platform.sdk.v2.ui.viewmodel.ListCallbackAdapterLambda

internal data class PermissionCheck(val permissions: Array<String>, val permissionsResult: ListCallbackAdapterLambda) : AppPermission() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PermissionCheck

        // Arrays compare by reference by default, so two instances holding separate arrays
        // ["a","b"] with the same callback are equal here, while ["b","a"] is not.
        if (!permissions.contentEquals(other.permissions)) return false
        return permissionsResult == other.permissionsResult
    }

    override fun hashCode(): Int {
        var result = permissions.contentHashCode()
        result = 31 * result + permissionsResult.hashCode()
        return result
    }
}
