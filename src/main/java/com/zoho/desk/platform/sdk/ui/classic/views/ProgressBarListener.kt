/*
 * Forwards each delivery of view data to ProgressBinder, always as a determinate bar.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import android.widget.ProgressBar
import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState

/**
 * Rebinds a determinate progress bar whenever its view data arrives.
 */
class ProgressBarListener(private val progressBar: ProgressBar, private val item: ZPlatformUIProto.ZPItem, private val viewContext: ComponentBindingState) : (ZPlatformViewData?) -> Unit {
    override fun invoke(data: ZPlatformViewData?) {
        // With autoSpan, data "42.9" sets progress 42; null or non-numeric data keeps the old
        // progress.
        ProgressBinder.bind(progressBar, data, item, viewContext, autoSpan = true)
    }
}
