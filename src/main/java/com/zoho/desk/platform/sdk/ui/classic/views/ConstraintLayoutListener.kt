package com.zoho.desk.platform.sdk.ui.classic.views

import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.desk.platform.proto.ZPlatformUIProto
import com.zoho.desk.platform.sdk.ui.classic.applyStackPositionConstraints

/**
 * Called after each child of a constraint layout is added: places the child by its stack
 * position. The child's id is the hash code of its key, as setActionTag gives it.
 */
class ConstraintLayoutListener(private val constraintLayout: ConstraintLayout) : (ZPlatformUIProto.ZPItem) -> Unit {
    override fun invoke(child: ZPlatformUIProto.ZPItem) {
        constraintLayout.applyStackPositionConstraints(child.key.hashCode(), child.itemSizeAttribute.position)
    }
}
