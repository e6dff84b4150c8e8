package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.ProgressBar
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyItemStyle
import com.zoho.desk.platform.sdk.ui.classic.applyProgressBarStyle

/**
 * Binds progress bars (determinate) and indicator spinners.
 */
internal object ProgressBinder {

    /**
     * autoSpan marks the determinate bar: its progress is the data text read as a number
     * (fractions truncate), and it is styled as a delimiter line. A spinner is only tinted.
     */
    fun bind(
        progressBar: ProgressBar,
        viewData: ZPlatformViewData?,
        item: ZPlatformUIProto.ZPItem,
        componentListener: ComponentBindingState,
        autoSpan: Boolean
    ) {
        if (autoSpan) {
            viewData?.dataValue?.data?.toFloatOrNull()?.toInt()?.let {
                if (progressBar.progress != it) progressBar.progress = it
            }
        }
        item.applyItemStyle(componentListener, viewData) { style ->
            progressBar.applyProgressBarStyle(item, componentListener, style, viewData, autoSpan)
        }
    }
}
