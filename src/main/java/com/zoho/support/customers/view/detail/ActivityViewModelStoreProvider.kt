/*
 * Hands out the host activity's ViewModelStore, so ViewModels obtained through it are shared with
 * the activity.
 */
package com.zoho.support.customers.view.detail

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
