/*
 * Reruns the ProgressBar's item binding from its item description, ComponentListener and
 * observable data source each time a string value arrives.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ProgressBar
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindProgressBarItem

/**
 * Binder for setting item on ProgressBar using binder API.
 */
internal class ProgressBarItemBinder(
    private val progressBar: ProgressBar,
    private val item: ZPlatformUIProto.ZPItem,
    private val context: ComponentListener,
    private val dataSource: ObservableDataItem
) : (String?) -> Unit {

    override fun invoke(value: String?) {
        // The final argument is always false for this binder; its effect is decided inside
        // bindProgressBarItem.
        bindProgressBarItem(progressBar, item, context, dataSource, false)
    }
}
