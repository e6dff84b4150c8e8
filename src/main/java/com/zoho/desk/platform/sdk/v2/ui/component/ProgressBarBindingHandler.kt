/*
 * Re-runs bindProgressBarItem with false as its last argument whenever the bound data signals a
 * change. ProgressBarRefreshHandler makes the same call with true.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ProgressBar
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindProgressBarItem

class ProgressBarBindingHandler(private val progressBar: ProgressBar,
                                        private val item: ZPlatformUIProto.ZPItem,
                                        private val binder: ComponentListener,
                                        private val data: ObservableDataItem
) :
    (Int?) -> Unit {
    /**
     * The color value is ignored; each call restyles from the stored item and data.
     */
    override fun invoke(dataColor: Int?) {
        bindProgressBarItem(
            progressBar,
            item,
            binder,
            data,false
        )
    }
}
