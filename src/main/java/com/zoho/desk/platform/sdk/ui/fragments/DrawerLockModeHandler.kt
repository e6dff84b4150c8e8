package com.zoho.desk.platform.sdk.ui.fragments

internal class DrawerLockModeHandler(private val f: ZPlatformUIFragment) : (Number) -> Unit {
    override fun invoke(mode: Number) {
        // Does nothing without a drawer; the mode Number is truncated to Int.
        f.drawerLayout?.setDrawerLockMode(mode.toInt())
    }
}
