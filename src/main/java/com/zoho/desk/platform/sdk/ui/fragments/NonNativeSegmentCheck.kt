package com.zoho.desk.platform.sdk.ui.fragments

/**
 * Returns true unless the top navigation segment is configured as native.
 */
internal class NonNativeSegmentCheck(private val fragment: EditListFragment) : Function0<Boolean> {
    override fun invoke(): Boolean {
        // A missing segment, a missing configuration or a null isNative all count as non-native.
        return fragment.topNavBarSegment?.configuration?.isNative != true
    }
}
