/*
 * Wraps a ComponentActivity as a zero-argument function that returns the activity's default
 * ViewModelProvider.Factory, reading it anew on each invocation instead of caching it.
 */
package com.zoho.support.articles.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

/**
 * Supplies the activity's default view model factory.
 */
class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : Lambda<ViewModelProvider.Factory>(0), () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
