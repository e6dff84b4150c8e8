/*
 * For each emitted pair, performs haptic feedback on the bottom sheet fragment's view, with the
 * first value as the feedback constant and the second as the flags.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

internal class HapticFeedbackForwarder(private val fragment: ScreenBottomSheetFragment) : FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        fragment.requireView().performHapticFeedback(value.first, value.second)
    }
}
