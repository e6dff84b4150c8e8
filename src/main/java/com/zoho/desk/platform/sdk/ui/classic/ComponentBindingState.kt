package com.zoho.desk.platform.sdk.ui.classic

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import com.zoho.desk.platform.binder.core.action.ZPlatformInputActionBridge
import com.zoho.desk.platform.binder.core.action.ZPlatformUtilityBridge
import com.zoho.desk.platform.binder.core.ZPlatformListDataBridge
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPAction
import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItem
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType
import com.zoho.desk.platform.sdk.ui.classic.mapview.PlatformMapView
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentBase

/**
 * Holds the hooks a component reports through: action dispatchers (onDataLoaded for the item's
 * own actions, onDataError for list rows, onItemSelected for nested items), the factory of list,
 * map and suggestion views (onScroll), the registrars of nested list bridges and map views, the
 * screen type (onRetry) and navigation to child screens, and the observer of LiveData that handlers hand over (onSortChanged). Every one defaults to null, so callers
 * supply only what they handle. Data-class equality and copy() include the lambdas.
 */
data class ComponentBindingState(override val appDataProvider: AppDataProvider, val onDataLoaded: ((ZPAction, ZPlatformPatternData?) -> Unit)? = null, val onDataError: ((ZPAction, ZPlatformPatternData?) -> Unit)? = null, val onItemSelected: ((ZPAction, ZPlatformPatternData?) -> Unit)? = null, val utilityBridge: ZPlatformUtilityBridge? = null, val inputActionBridge: ZPlatformInputActionBridge? = null, val onRefresh: (() -> Unit)? = null, val onScroll: ((ZPItem, ComponentBindingState?) -> Any?)? = null, val onPageChanged: ((ZPlatformListDataBridge) -> Unit)? = null, val onFilterChanged: ((PlatformMapView) -> Unit)? = null, val onRetry: (() -> ZPScreenType?)? = null, val onPageCreated: ((String) -> Unit)? = null, override val fragmentManager: FragmentManager? = null, override val lifecycle: Lifecycle? = null, val onNavigate: ((String, Bundle?) -> Fragment?)? = null, val savedBundle: Bundle? = null, val onSortChanged: ((Pair<LiveData<*>, (Any?) -> Unit>) -> Unit)? = null) : ComponentBase(appDataProvider, fragmentManager, lifecycle)
