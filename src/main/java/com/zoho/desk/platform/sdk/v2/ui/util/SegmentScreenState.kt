/*
 * Bundles everything renderUiState needs to show or hide a UI state segment. Each fragment variant
 * in UiStateBinder supplies its own wrapper view, prepare and render functions, pending callback
 * lists and extra action, while both share one rendering path.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import android.widget.FrameLayout
import com.zoho.desk.platform.binder.core.ZPRender
import com.zoho.desk.platform.binder.core.ZPUIInstance
import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener

data class SegmentScreenState(
    val uiState: ZPUIState,
    val view: FrameLayout?,
    val prepareRef: (ZPUIStateType, SegmentRenderAction) -> Unit,
    val renderRef: (ZPUIInstance) -> ZPRender,
    val pendingListCallbacks: ArrayList<ObservableDataItem>,
    val pendingSegmentCallbacks: ArrayList<ObservableDataItem>,
    val componentListener: ComponentListener,
    val extra: (ZPUIStateType) -> Unit,
)
