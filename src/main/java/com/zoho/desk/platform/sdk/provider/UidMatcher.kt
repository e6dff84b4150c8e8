package com.zoho.desk.platform.sdk.provider

import com.zoho.desk.platform.proto.ZPlatformUIProto.ZPScreen

/**
 * Matches the screen whose uid or resource id is screenId; a null id matches none.
 */
internal class UidMatcher(private val screenId: String?) : (ZPScreen) -> Boolean {
    override fun invoke(screen: ZPScreen): Boolean =
        screenId != null && (screen.uid == screenId || screen.rUid == screenId)
}
