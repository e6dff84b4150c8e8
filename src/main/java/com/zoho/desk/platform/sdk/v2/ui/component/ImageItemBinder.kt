/*
 * Callback that rebinds an image view from its item and observable data on each emitted string.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import android.widget.ImageView
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindImageViewItem

internal class ImageItemBinder(
    private val imageView: ImageView,
    private val item: ZPlatformUIProto.ZPItem,
    private val viewData: ObservableDataItem,
    private val componentListener: ComponentListener
) : (String?) -> Unit {
    /**
     * The emitted value is unused; the rebind draws on item and viewData, so each call is just a
     * refresh trigger.
     */
    override fun invoke(value: String?) {
        bindImageViewItem(imageView, item, viewData, componentListener)
    }
}
