/*
 * Supplies a ViewModelStore by asking the wrapped FragmentProvider for its fragment and reading
 * that fragment's store on each call, as createViewModel needs.
 */
package com.zoho.desk.platform.sdk.util

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProducer(private val ownerProducer: FragmentProvider) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
