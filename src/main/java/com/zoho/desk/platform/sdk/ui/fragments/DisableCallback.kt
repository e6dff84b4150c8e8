package com.zoho.desk.platform.sdk.ui.fragments

/**
 * Function value that hides the fragment's panel when called.
 */
internal class DisableCallback(private val f: ZPlatformUIFragment) : (Boolean) -> Unit {
    override fun invoke(isEnable: Boolean) {
        f.setPanelVisible(false)
    }
}
