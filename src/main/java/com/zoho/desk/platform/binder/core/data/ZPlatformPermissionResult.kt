package com.zoho.desk.platform.binder.core.data

/**
 * The answer for one requested permission: whether it is granted, and whether the system would
 * show a rationale for it.
 */
data class ZPlatformPermissionResult(
    val permission: String,
    val permissionGranted: Boolean,
    val showRequestPermissionRationale: Boolean
)
