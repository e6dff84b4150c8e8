/*
 * Applies a numeric drawer lock mode, doing nothing while drawerLayout is null.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class DrawerLockModeHandler(private val fragment: ZPlatformUIFragment) : (Number) -> Unit {
    override fun invoke(mode: Number) {
        fragment.drawerLayout?.setDrawerLockMode(mode.toInt())
    }
}
