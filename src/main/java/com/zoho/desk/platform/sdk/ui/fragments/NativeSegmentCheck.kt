/*
 * Returns true unless the segment's configuration is marked native; a missing segment or
 * configuration also gives true.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class NativeSegmentCheck(private val fragment: ListScreenFragment) : () -> Boolean {
    override fun invoke(): Boolean = fragment.segment?.configuration?.isNative != true
}
