package com.zoho.desk.platform.sdk.ui.fragments

internal class NativeSegmentCheck(private val o: ListScreenFragment) : () -> Boolean {
    /**
     * True unless isNative is explicitly true; a missing segment or configuration also gives true.
     */
    override fun invoke(): Boolean = o.segment?.configuration?.isNative != true
}
