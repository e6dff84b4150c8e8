package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.clearFragmentResult

internal class FragmentResultListener(private val fragment: ZPlatformUIFragment) : (String, Bundle) -> Unit {
    override fun invoke(key: String, bundle: Bundle) {
        // Send the same bundle to every pending key before dispatching it under key.
        fragment.pendingCallbacks.forEach { fragment.setFragmentResult(it, bundle) }
        fragment.dispatchResult(key, bundle)
        fragment.clearFragmentResult(key)
    }
}
