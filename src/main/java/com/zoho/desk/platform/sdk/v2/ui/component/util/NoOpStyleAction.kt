/*
 * Style action that ignores the style, for items that need no styling.
 */
package com.zoho.desk.platform.sdk.v2.ui.component.util

import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPItemStyle

internal object NoOpStyleAction : (ZPItemStyle) -> Unit {
    override fun invoke(style: ZPItemStyle) = Unit
}
