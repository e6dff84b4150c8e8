/*
 * Shared base for component listeners, holding the app data provider plus an optional fragment
 * manager and lifecycle.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.zoho.desk.platform.sdk.provider.AppDataProvider

abstract class ComponentBase(
    open val appDataProvider: AppDataProvider,
    open val fragmentManager: FragmentManager?,
    open val lifecycle: Lifecycle?
)
