package com.zoho.desk.platform.sdk.ui.fragments

internal class PermissionResultCallback(private val fragment: ZPlatformUIFragment) : (Array<String>) -> Unit {
    /**
     * Passes the requested permission names to the fragment's shared permission check.
     */
    override fun invoke(permissions: Array<String>) {
        ZPlatformUIFragment.checkPermissions(fragment,permissions)
    }
}
