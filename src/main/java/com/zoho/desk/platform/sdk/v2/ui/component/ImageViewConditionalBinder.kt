/*
 * Observes an integer value for a PlatformImageView and rebinds its visual state. It passes the
 * view data's conditional value and the emitted integer in the positions where ImageRenderer
 * passes its rendered-state name and the data color.
 */
package com.zoho.desk.platform.sdk.v2.ui.component

import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import com.zoho.desk.platform.sdk.v2.ui.component.util.ComponentListener
import com.zoho.desk.platform.sdk.v2.ui.component.util.bindImageViewState

internal class ImageViewConditionalBinder(
    private val imageView: PlatformImageView,
    private val item: ZPlatformUIProto.ZPItem,
    private val listener: ComponentListener,
    private val viewData: ObservableDataItem
) : (Int?) -> Unit {

    override fun invoke(value: Int?) {
        // The conditional value is read from viewData at call time, so an emission restyles the
        // view against whatever condition is current.
        bindImageViewState(
            imageView,
            item,
            listener,
            viewData.conditionalValue,
            value
        )
    }
}
