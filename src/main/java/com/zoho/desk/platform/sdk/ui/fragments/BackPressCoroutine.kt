package com.zoho.desk.platform.sdk.ui.fragments

import e50.o0_2

internal class BackPressCoroutine(
    private val fragment: BasePlatformFragment,
    private val enableOnBack: Boolean,
) {
    /**
     * Throws if the fragment is detached. The callback is re-enabled only after the back press.
     */
    suspend operator fun o0_2.invoke() {
        fragment.requireActivity().onBackPressed()
        if (enableOnBack) {
            fragment.backPressCallback.isEnabled = true
        }
    }
}
