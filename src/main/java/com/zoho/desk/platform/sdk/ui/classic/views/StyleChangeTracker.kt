/*
 * Applies a resolved style to a PlatformImageView and records in the shared flag whether it
 * differs from the item's own style. ImageRenderCallback reads that flag to skip its conditional
 * style and refresh.
 */
package com.zoho.desk.platform.sdk.ui.classic.views

import com.zoho.desk.platform.binder.core.data.ZPlatformViewData
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.ComponentBindingState
import com.zoho.desk.platform.sdk.ui.classic.applyCustomImageStyle
import com.zoho.desk.platform.sdk.v2.ui.component.imageView.PlatformImageView
import kotlin.jvm.internal.Ref

class StyleChangeTracker(
    private val data: ZPlatformViewData?,
    private val item: ZPlatformUIProto.ZPItem,
    private val componentListener: ComponentBindingState,
    private val imageView: PlatformImageView,
    private val styleChanged: Ref.BooleanRef
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {
    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        // The comparison is by equality, so a style equal to item.style clears the flag again.
        styleChanged.element = style != item.style
        imageView.applyCustomImageStyle(item, componentListener, style, data)
    }
}
