/*
 * Exposes the activity's ViewModelStore as a no-argument function, so callers fetch the store each
 * time they invoke it.
 */
package com.zoho.desk.platform.sdk

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider(private val componentActivity: ComponentActivity) :
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return componentActivity.viewModelStore
    }
}
