package com.zoho.desk.platform.sdk.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelGetter(private val fragment: ListScreenFragment) : () -> ViewModelStoreOwner {
    /**
     * Reads fragment.viewModelStoreOwner on every call rather than capturing it once.
     */
    override fun invoke(): ViewModelStoreOwner {
        return fragment.viewModelStoreOwner
    }
}
