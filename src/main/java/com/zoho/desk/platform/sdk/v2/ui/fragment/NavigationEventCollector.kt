/*
 * Applies fragment result requests on the host fragment: SetFragmentResult publishes data under
 * its request key, and SubscribeFragmentResult registers a listener that forwards results to the
 * screen.
 */
package com.zoho.desk.platform.sdk.v2.ui.fragment

import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import com.zoho.desk.platform.sdk.util.FragmentResultRequest
import com.zoho.desk.platform.sdk.util.SetFragmentResult
import com.zoho.desk.platform.sdk.util.SubscribeFragmentResult

internal class NavigationEventCollector(private val hostFragment: PlatformFragment) {

    suspend operator fun invoke(it: FragmentResultRequest) {
        when(it) {
            is SetFragmentResult -> {
                hostFragment.setFragmentResult(it.requestKey,it.data)
            }
            is SubscribeFragmentResult -> {
                // A later listener for the same key replaces the earlier one.
                hostFragment.setFragmentResultListener(it.requestKey, FragmentResultListener(hostFragment))
            }
        }
    }
}
