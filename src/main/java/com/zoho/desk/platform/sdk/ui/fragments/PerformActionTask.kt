/*
 * Records the action as the fragment's pending action, then has the base view model perform the
 * action's key with the data; when baseViewModel is null, only the record is made.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData
import com.zoho.desk.platform.proto.ZPlatformUIProto

internal class PerformActionTask(private val fragment: ZPlatformUIFragment, private val action: ZPlatformUIProto.ZPAction, private val data: ZPlatformPatternData?) : () -> Unit {
    override fun invoke() {
        fragment.pendingAction = action
        fragment.baseViewModel?.doPerform(action.actionKey, data)
    }
}
