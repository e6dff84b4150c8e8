package com.zoho.desk.platform.sdk.navigation

import android.os.Bundle
import com.zoho.desk.platform.binder.core.action.ZPActionHandler
import com.zoho.desk.platform.binder.core.data.ZPlatformPatternData

/**
 * Lets the host app take an action before the SDK navigates for it. Returning true means the host
 * handled the action and the SDK does nothing more.
 */
interface ZPlatformOnActionListener {

    /**
     * passData gives the bundle that the screen's data bridge hands to the next screen.
     */
    fun onZPlatformAction(
        screenId: String,
        actionKey: String,
        data: ZPlatformPatternData?,
        passData: () -> Bundle?
    ): Boolean = false

    /**
     * The same for the component screens, whose binders get a ZPActionHandler.
     */
    fun onZPlatformAction(screenId: String, actionHandler: ZPActionHandler): Boolean = false
}
