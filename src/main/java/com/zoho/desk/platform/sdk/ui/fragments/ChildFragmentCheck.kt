/*
 * Reports whether the fragment's arguments mark it as a child fragment; Bundle.getBoolean reads an
 * absent key as false.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.sdk.ui.util.isTrue

internal class ChildFragmentCheck(private val fragment: BasePlatformFragment) : () -> Boolean {
    override fun invoke(): Boolean = fragment.arguments?.getBoolean("Z_PLATFORM_IS_CHILD_FRAGMENT").isTrue()
}
