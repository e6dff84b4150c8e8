/*
 * Returns the activity's ViewModelStore on each call, so it can be passed around as a no-argument
 * function.
 */
package com.zoho.desk.platform.sdk

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val componentActivity: ComponentActivity) :
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return componentActivity.viewModelStore
    }
}
