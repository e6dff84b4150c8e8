/*
 * Chooses ViewModel creation extras: the given producer first, then the lazily resolved owner's
 * defaults, and finally empty extras.
 */
package com.zoho.support.customers.view.detail

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class LazyCreationExtrasProvider(private val extrasProducer: (() -> CreationExtras)?, private val lazy: Lazy<ViewModelStoreOwner>): () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // lazy.value is read only when extrasProducer is null or returns null. An owner without
        // default-factory support falls through to CreationExtras.Empty.
        return extrasProducer?.invoke() ?: (lazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
