package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.clearFragmentResult

internal class FragmentResultListener(private val f: ZPlatformUIFragment) : (String, Bundle) -> Unit {
    override fun invoke(k: String, b: Bundle) {
        // Send the same bundle to every pending key before dispatching it under k.
        f.pendingCallbacks.forEach { f.setFragmentResult(it, b) }
        f.dispatchResult(k, b)
        f.clearFragmentResult(k)
    }
}
