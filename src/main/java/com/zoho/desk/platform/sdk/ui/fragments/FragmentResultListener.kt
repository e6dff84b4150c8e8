package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.clearFragmentResult

internal class FragmentResultListener(private val fragment: ZPlatformUIFragment) : (String, Bundle) -> Unit {
    override fun invoke(k: String, b: Bundle) {
        // Send the same bundle to every pending key before dispatching it under k.
        fragment.pendingCallbacks.forEach { fragment.setFragmentResult(it, b) }
        fragment.dispatchResult(k, b)
        fragment.clearFragmentResult(k)
    }
}
