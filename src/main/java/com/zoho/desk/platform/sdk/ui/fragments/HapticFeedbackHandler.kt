/*
 * Plays haptic feedback on the fragment's view, using the pair's first number as the feedback
 * constant and the second as flags.
 */
package com.zoho.desk.platform.sdk.ui.fragments

internal class HapticFeedbackHandler(private val fragment: ZPlatformUIFragment) : (Pair<Number, Number>) -> Unit {
    override fun invoke(pair: Pair<Number, Number>) {
        fragment.requireView().performHapticFeedback(pair.first.toInt(), pair.second.toInt())
    }
}
