package com.zoho.desk.platform.sdk.util

import androidx.lifecycle.ViewModelProvider

/**
 * The factory used when none is given: view models with a no-argument constructor.
 */
internal object DefaultViewModelFactoryProducer : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
}
