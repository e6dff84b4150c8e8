/*
 * Re-runs bindProgressBarItem with true as its last argument whenever a string update arrives,
 * whereas ProgressBarBindingHandler passes false.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ProgressBar
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindProgressBarItem

class ProgressBarRefreshHandler(private val progressBar: ProgressBar,
                                        private val item: ZPlatformUIProto.ZPItem,
                                        private val binder: ComponentListener,
                                        private val data: ObservableDataItem
) :
    (String?) -> Unit {
    /**
     * The string's value does not matter, and neither does whether it is null; any update triggers
     * the same call.
     */
    override fun invoke(string: String?) {
        bindProgressBarItem(
            progressBar,
            item,
            binder,
            data,true
        )
    }
}
