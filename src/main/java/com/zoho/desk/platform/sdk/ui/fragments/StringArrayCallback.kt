/*
 * Launches the fragment's permission launcher, treating its argument as an array of permission
 * strings.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class StringArrayCallback(private val fragment: ZPlatformUIFragment) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(permissions: Any?) {
        fragment.permissionLauncher.launch(permissions as Array<String>)
    }

}
