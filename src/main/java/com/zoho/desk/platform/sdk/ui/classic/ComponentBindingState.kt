package com.zoho.desk.platform.sdk.ui.classic

import androidx.fragment.app.h0_2
import androidx.lifecycle.Lifecycle
import com.zoho.desk.platform.binder.core.action.ZPlatformInputActionBridge
import com.zoho.desk.platform.binder.core.action.ZPlatformUtilityBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentBase

/**
 * Holds the hooks a component reports through. Every one defaults to null except utilityBridge,
 * which is nullable but must be passed, so callers supply only what they handle. Data-class
 * equality and copy() include the lambdas.
 */
data class ComponentBindingState(val appDataProvider: AppDataProvider, val onDataLoaded: ((ZPlatformUIComponent, ZPlatformViewData?) -> Unit)? = null, val onDataError: ((ZPlatformUIComponent, Exception?) -> Unit)? = null, val onItemSelected: ((ZPlatformOnItemClickListener) -> Unit)? = null, val utilityBridge: ZPlatformUtilityBridge?, val inputActionBridge: ZPlatformInputActionBridge? = null, val onRefresh: (() -> Unit)? = null, val onScroll: ((Int, Int) -> Unit)? = null, val onPageChanged: ((Int) -> Unit)? = null, val onFilterChanged: ((FilterData) -> Unit)? = null, val onRetry: (() -> Unit)? = null, val onSortChanged: ((String) -> Unit)? = null, val fragmentManager: h0_2? = null, val lifecycle: Lifecycle? = null, val onNavigate: ((ZPItem, Any?) -> Unit)? = null) : ComponentBase(appDataProvider, fragmentManager, lifecycle)
