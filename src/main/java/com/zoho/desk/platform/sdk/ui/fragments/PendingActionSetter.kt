/*
 * Stores a fixed action, which may be null, as the fragment's pending action whenever it is
 * invoked.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProto

internal class PendingActionSetter(
    private val fragment: ZPlatformUIFragment,
    private val action: ZPlatformUIProto.ZPAction?
) : () -> Unit {
    override fun invoke() {
        fragment.pendingAction = action
    }
}
