/*
 * Calls the host activity's back press from a coroutine scope, then re-enables the fragment's
 * back-press callback when enableOnBack is set.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import kotlinx.coroutines.CoroutineScope

internal class BackPressCoroutine(
    private val fragment: BasePlatformFragment,
    private val enableOnBack: Boolean,
) {
    suspend operator fun CoroutineScope.invoke() {
        fragment.requireActivity().onBackPressed()
        if (enableOnBack) {
            fragment.backPressCallback.isEnabled = true
        }
    }
}
