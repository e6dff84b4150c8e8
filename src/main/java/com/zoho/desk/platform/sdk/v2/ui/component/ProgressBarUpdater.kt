/*
 * Progress callback that re-runs bindProgressBarItem with the progress bar, item, component
 * listener and data item captured at construction, passing true as the final flag. The received
 * progress value is not forwarded, so each call rebinds from the captured objects only.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ProgressBar
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindProgressBarItem

internal class ProgressBarUpdater(
    private val progressBar: ProgressBar,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentListener,
    private val viewData: ObservableDataItem
) : (Int?) -> Unit {
    override fun invoke(progress: Int?) {
        bindProgressBarItem(progressBar, 
            item,
            componentListener,
            viewData,
            true
        )
    }

}
