/*
 * Wraps a ViewModelStoreOwner producer and calls it again on every invoke, caching nothing.
 */
package com.zoho.support.customers.view.detail

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val producer: () -> ViewModelStoreOwner): () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return producer()
    }
}
