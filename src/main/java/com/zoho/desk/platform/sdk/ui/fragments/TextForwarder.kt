package com.zoho.desk.platform.sdk.ui.fragments

/**
 * Function value that sets the fragment title from the given text.
 */
internal class TextForwarder(private val f: ZPlatformUIFragment) : (String) -> Unit {
    override fun invoke(text: String) { f.setTitle(text) }
}
