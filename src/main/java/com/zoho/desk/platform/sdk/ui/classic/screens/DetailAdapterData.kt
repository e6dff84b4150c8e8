package com.zoho.desk.platform.sdk.ui.classic.screens

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Because this is a data class, equality compares the two lambdas as objects and not by behaviour.
 */
internal data class DetailAdapterData(
   val getDetailItems: (viewDataList: ArrayList<ZPlatformViewData>, detailsType: String?) -> ArrayList<ZPlatformViewData>?,
   val onLayoutRendered: (DetailsAdapterLayoutData) -> Unit,
   val componentListener: ComponentBindingState
)
