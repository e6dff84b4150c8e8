/*
 * A singleton UI-state listener whose invoke is empty, so every state passed to it is ignored.
 */
package com.zoho.desk.asap.asap_tickets.databinders

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants

object IgnoreUiStateLambda : (ZPlatformUIProtoConstants.ZPUIStateType) -> Unit{
    override fun invoke(state: ZPlatformUIProtoConstants.ZPUIStateType) {

    }
}
