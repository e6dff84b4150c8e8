package com.zoho.desk.platform.sdk.ui.fragments

/**
 * Supplies the pass data collected from the fragment.
 */
internal class ChildFragmentAccessor(private val fragment: ZPlatformUIFragment) : Function0<Any?> {
    override fun invoke(): Any? {
        // The result may be null, so callers must handle a missing value.
        return fragment.passData()
    }
}
