/*
 * Shows a segment in a FrameLayout for a Show UI state and feeds its data items to the given
 * callback. Items come from the SegmentScreenState's pending lists. The view tag records which
 * pattern key the frame was built for, so a repeat call replays the stored items while a new key
 * clears them and rebinds through bindSegment. Afterwards the frame is made visible and extra
 * receives the state type.
 */
package com.zoho.desk.platform.sdk.v2.ui.util

import android.view.View
import android.widget.FrameLayout
import com.zoho.desk.platform.binder.core.ZPUIState
import com.zoho.desk.platform.binder.core.util.ZPUIStateType
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem

class SegmentRenderAction(
    private val uiStateGenerationData: SegmentScreenState,
    private val view: FrameLayout,
    private val patternKey: String?,
    private val segment: ZPlatformUIProto.ZPSegment,
    private val uiState: ZPUIState,
) : ((ObservableDataItem) -> Unit) -> Unit {

    override fun invoke(prepareData: (ObservableDataItem) -> Unit) {
        // uiState must be ZPUIState.Show; any other state throws ClassCastException here.
        val isLoad = (uiState as ZPUIState.Show).type == ZPUIStateType.LOAD

        // Falls back to the default list when not loading or when no load list exists
        val data = (if (isLoad) uiStateGenerationData.pendingListCallbacks else null)
            ?: uiStateGenerationData.pendingSegmentCallbacks

        val tag = "${patternKey}_Z_PLATFORM_PATTERN_KEY_SUFFIX"

        if (view.tag == tag) {
            data.forEach(prepareData)
        } else {
            view.tag = tag
            // The items of the views being replaced are dropped with them.
            data.clear()

            bindSegment(
                view,
                segment,
                ViewDataCollector(data, prepareData),
                uiStateGenerationData.componentListener,
                patternKey
            )
        }

        view.visibility = View.VISIBLE

        uiStateGenerationData.extra((uiState as ZPUIState.Show).type)
    }

}
