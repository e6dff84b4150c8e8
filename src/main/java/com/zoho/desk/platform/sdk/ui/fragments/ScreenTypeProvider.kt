/*
 * Returns the screen type of the fragment's current screen, reading it afresh on each call.
 */
package com.zoho.desk.platform.sdk.ui.fragments

import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants.ZPScreenType

internal class ScreenTypeProvider(
    private val owner: ZPlatformUIFragment,
) : () -> ZPScreenType {
    override fun invoke(): ZPScreenType = owner.zpScreen.value.screenType
}
