/*
 * Supplies a lazy ViewModelStore source that resolves to the host activity's store, so view models
 * are shared across fragments.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
