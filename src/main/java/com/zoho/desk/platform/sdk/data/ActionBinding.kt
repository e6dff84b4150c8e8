/*
 * Pairs an action notifier type with a UI action and gives it a handler whose navigation callback
 * does nothing until reassigned.
 */
package com.zoho.desk.platform.sdk.data

import com.zoho.desk.platform.binder.core.action.ZPActionHandler
import com.zoho.desk.platform.binder.core.action.ZPActionNotifierType
import com.zoho.desk.platform.proto.ZPlatformUIProto

class ActionBinding(
    val type: ZPActionNotifierType,
    val action: ZPlatformUIProto.ZPAction
) {
    var handler: ZPActionHandler = ZPActionHandler(type, EmptyNavigationCallback)
}
