/*
 * Sets the fragment's title to each text it receives.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class TextForwarder(private val fragment: ZPlatformUIFragment) : (String) -> Unit {
    override fun invoke(text: String) { fragment.setTitle(text) }
}
