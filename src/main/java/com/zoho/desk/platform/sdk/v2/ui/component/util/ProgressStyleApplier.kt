/*
 * Styles a ProgressBar from a ZPItemStyle, reading the data color and visibility from the
 * ObservableDataItem again on every invoke.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import android.content.res.ColorStateList
import android.widget.ProgressBar
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.data.ObservableDataItem

internal class ProgressStyleApplier(
    private val data: ObservableDataItem,
    private val useDataColor: Boolean,
    private val progressBar: ProgressBar,
    private val context: ComponentListener,
) : (ZPlatformUIProto.ZPItemStyle) -> Unit {

    override fun invoke(style: ZPlatformUIProto.ZPItemStyle) {
        val dataColor = data.dataColor
        // With useDataColor, the background color id is cleared before the shared styling, so no
        // background is painted. Without it, only the background color is resolved and used as the
        // indeterminate tint, and no other shared styling runs.
        if (useDataColor) {
            applyItemStyle(progressBar, context, style.toBuilder().clearBgColorId().build(), dataColor)
        } else {
            val resolved = engine.resolveColor(style.bgColorId, dataColor)
            if (resolved != null) progressBar.indeterminateTintList = ColorStateList.valueOf(resolved.toInt())
        }
        progressBar.setVisibleUnlessInvisible(data.isVisible)
    }

    /**
     * The palette is read again from the listener on each access rather than cached.
     */
    private val engine get() = context.appDataProvider.themeColorPalettes
}
