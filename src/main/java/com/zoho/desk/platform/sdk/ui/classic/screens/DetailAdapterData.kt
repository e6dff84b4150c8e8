/*
 * Holds the callbacks and component state a detail adapter needs: one turns content pattern data
 * plus collected view data into display items, one receives each rendered layout.
 */
package com.zoho.desk.platform.sdk.ui.classic.screens

import android.view.ViewGroup
import com.zoho.desk.platform.binder.core.data.ZPlatformContentPatternData
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

internal data class DetailAdapterData(
   val getDetailItems: (data: ZPlatformContentPatternData, viewDataList: ArrayList<ZPlatformViewData>) -> ArrayList<ZPlatformViewData>?,
   val onLayoutRendered: (ViewGroup) -> Unit,
   val componentListener: ComponentBindingState
)
