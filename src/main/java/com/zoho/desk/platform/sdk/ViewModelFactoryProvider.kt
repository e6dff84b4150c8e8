/*
 * Returns the activity's default ViewModel factory whenever invoked, so callers can take it as a
 * plain function.
 */
package com.zoho.desk.platform.sdk

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(private val componentActivity: ComponentActivity) :
    () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return componentActivity.defaultViewModelProviderFactory
    }
}
