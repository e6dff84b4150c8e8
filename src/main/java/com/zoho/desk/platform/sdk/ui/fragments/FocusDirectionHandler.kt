/*
 * Maps the platform's focus direction enum onto Android's View focus constants and moves input
 * focus one step from the currently focused view inside the fragment.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPFocusDirection
import android.view.View

internal class FocusDirectionHandler(
    private val fragment: ZPlatformUIFragment
) : (ZPFocusDirection) -> Unit {
    override fun invoke(focusDirection: ZPFocusDirection) {
        // Focus moves from the focused view to the next focusable view in the direction.
        val direction = when (focusDirection) {
            ZPFocusDirection.FOCUS_UP -> View.FOCUS_UP
            ZPFocusDirection.FOCUS_DOWN -> View.FOCUS_DOWN
            ZPFocusDirection.FOCUS_LEFT -> View.FOCUS_LEFT
            ZPFocusDirection.FOCUS_RIGHT -> View.FOCUS_RIGHT
        }
        // Each step is a nullable call, so nothing happens when the fragment has no view, nothing
        // inside it is focused, or no focusable view lies in that direction.
        fragment.view?.findFocus()?.focusSearch(direction)?.requestFocus()
    }
}
