/*
 * Observes a string value for a floating action button and rebinds it through the image-view path,
 * which works because FloatingActionButton is an ImageView subclass.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindImageViewItem

/** Rebinds the button's item styles when the observed value changes. */
internal class FabItemBinder(
    private val button: FloatingActionButton,
    private val item: ZPlatformUIProto.ZPItem,
    private val listener: ComponentListener,
    private val viewData: ObservableDataItem
) : (String?) -> Unit {

    override fun invoke(value: String?) {
        // The emitted string is not used, because bindImageViewItem reads from viewData.
        bindImageViewItem(button, item, viewData, listener)
    }
}
