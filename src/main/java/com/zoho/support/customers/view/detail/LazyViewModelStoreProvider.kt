/*
 * Returns the ViewModelStore of a lazily resolved owner, which is resolved when this is invoked.
 */
package com.zoho.support.customers.view.detail

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class LazyViewModelStoreProvider(private val lazy: Lazy<ViewModelStoreOwner>): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return lazy.value.viewModelStore
    }
}
