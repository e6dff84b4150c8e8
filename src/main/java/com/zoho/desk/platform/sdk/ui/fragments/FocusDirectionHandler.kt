package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import com.zoho.desk.platform.sdk.v2.ui.util.FragmentExtensions

internal class FocusDirectionHandler(
    private val fragment: ZPlatformUIFragment
) : (ZPFocusDirection) -> Unit {
    /**
     * Moves focus within this fragment in the given direction through FragmentExtensions.
     */
    override fun invoke(focusDirection: ZPFocusDirection) {
        FragmentExtensions.moveFocus(fragment, focusDirection)
    }
}
