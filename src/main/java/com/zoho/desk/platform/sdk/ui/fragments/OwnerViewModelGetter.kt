package com.zoho.desk.platform.sdk.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelGetter(private val o: ListScreenFragment) : () -> ViewModelStoreOwner {
    /**
     * Reads o.viewModelStoreOwner on every call rather than capturing it once.
     */
    override fun invoke(): ViewModelStoreOwner {
        return o.viewModelStoreOwner
    }
}
