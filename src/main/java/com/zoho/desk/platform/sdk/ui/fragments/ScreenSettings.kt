package com.zoho.desk.platform.sdk.ui.fragments

import androidx.core.view.GravityCompat
import com.zoho.desk.platform.proto.ZPlatformUIProto

/**
 * What a platform fragment needs to know of its screen: whether it hosts a drawer (and so holds
 * child screens), and on which side the drawer opens.
 */
internal class ScreenSettings(val screen: ZPlatformUIProto.ZPScreen?) {

    val hasDrawer: Boolean = screen?.configuration?.drawer?.destinationId?.isNotEmpty() == true

    val isContainer: Boolean get() = hasDrawer

    val drawerGravity: Int =
        if (screen?.configuration?.gravity == ZPlatformUIProto.ZPAlignment.right) GravityCompat.END else GravityCompat.START
}
