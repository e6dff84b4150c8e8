/*
 * Forwards the given permission names to the fragment's checkPermissions when invoked.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class PermissionResultCallback(private val fragment: ZPlatformUIFragment) : (Array<out String>) -> Unit {
    override fun invoke(permissions: Array<out String>) {
        fragment.checkPermissions(permissions)
    }
}
