/*
 * Reloads a screen by asking the fragment to recreate it, whatever Boolean is passed.
 */
package com.zoho.desk.platform.sdk.ui.fragments
import com.zoho.desk.platform.sdk.v2.ui.util.recreateFragment

internal class ReloadLambda(
    private val fragment: ZPlatformUIFragment
) : (Boolean) -> Unit {
    override fun invoke(input: Boolean) {
        fragment.recreateScreen()
    }
}
