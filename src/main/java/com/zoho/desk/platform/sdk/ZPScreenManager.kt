package com.zoho.desk.platform.sdk

import android.content.Context
import android.os.Bundle
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.v2.ui.fragment.PlatformFragment

/**
 * Shows the screens of an initialized SDK instance (ZPlatformSDK.getScreenManager()).
 */
interface ZPScreenManager {

    /**
     * Shows the screen (by resource id; null takes the first screen) in the container, or in a new
     * activity when no container was given.
     */
    fun launchScreen(context: Context, screenName: String?, data: Bundle?)

    /**
     * Sends a result to the screen shown in the container.
     */
    fun setResult(requestKey: String?, result: Bundle?)

    /**
     * A fragment that shows one segment (or one item) of a screen inside a host's own layout.
     */
    fun prepareHeadless(
        screenId: String,
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType,
        itemKey: String?,
        arguments: Bundle?
    ): PlatformFragment
}
