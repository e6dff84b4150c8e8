/*
 * Hides the fragment's panel on every call, whatever value isEnable carries.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class DisableCallback(private val fragment: ZPlatformUIFragment) : (Boolean) -> Unit {
    override fun invoke(isEnable: Boolean) {
        fragment.setPanelVisible(false)
    }
}
