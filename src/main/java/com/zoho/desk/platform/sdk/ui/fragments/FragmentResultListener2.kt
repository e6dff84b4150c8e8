/*
 * Registers a result listener for a request key. The key is added once to pendingItems, the parent
 * is notified with false, and each later result goes through deliverResult to
 * baseViewModel.onResultData. Invoking the object does the same registration.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

internal class FragmentResultListener2(
    private val owner: ZPlatformUIFragment,
    private val fragmentManager: FragmentManager,
    private val lifecycleOwner: LifecycleOwner
) : Function1<String, Unit> {

    fun registerResultListener(requestKey: String) {
        owner.baseViewModel?.let { viewModel ->
            viewModel.pendingItems.let {
                if (!it.contains(requestKey)) {
                    it.add(requestKey)
                }
            }
        }
        owner.notifyParentRequest(requestKey, false)
        // Registering the same key again replaces the earlier listener, and results arrive only
        // while lifecycleOwner is at least STARTED.
        fragmentManager.setFragmentResultListener(
            requestKey,
            lifecycleOwner
        ) { key, result ->
            deliverResult(owner, key, result)
        }
    }

    companion object {
        fun deliverResult(owner: ZPlatformUIFragment, key: String, result: Bundle) {
            owner.baseViewModel?.onResultData(key, result)
        }
    }

    override fun invoke(requestKey: String) {
        registerResultListener(requestKey)
    }
}
