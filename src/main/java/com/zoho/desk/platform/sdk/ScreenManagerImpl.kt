/*
 * Routes screen requests for one SDK app. Launching pushes onto an in-app container when a
 * container view id is known, and otherwise starts the platform activity. Results go to the
 * fragment in that container. Headless screens are built as detached fragments that carry their
 * identifiers in their arguments. The container view id read from the app data provider decides
 * both the launch path and the result path.
 */
package com.zoho.desk.platform.sdk

import android.content.Context
import android.os.Bundle
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.navigation.NavigationController
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.util.logMessage
import com.zoho.desk.platform.sdk.v2.ui.fragment.PlatformFragment
import com.zoho.desk.platform.sdk.v2.ui.util.runIfNonNull

internal class ScreenManagerImpl(
    private val sdk: ZPlatformSDK,
    private val appDataProvider: AppDataProvider,
) : ZPScreenManager {

    private val navigationController = NavigationController(sdk.appId)

    override fun launchScreen(
        context: Context,
        screenId: String?,
        arguments: Bundle?,
    ) {
        // A missing container id is only logged, not treated as an error, and launching still
        // proceeds through the activity path.
        if (appDataProvider.containerViewId == null) {
            logMessage(appDataProvider.appId, "ContainerViewId should be provided")
        }
        if (appDataProvider.containerViewId == null) {
            navigationController.launchPlatformActivity(context, screenId, arguments)
        } else {
            navigationController.pushScreen(screenId, arguments)
        }
    }

    override fun setResult(requestKey: String?, result: Bundle?) {
        val manager = appDataProvider.provideFragmentManager()
        if (appDataProvider.containerViewId == null) {
            logMessage(appDataProvider.appId, "ContainerViewId should be provided")
        }
        // Delivers the result to the platform fragment shown in the container.
        runIfNonNull(manager, appDataProvider.containerViewId, SetResultAction(requestKey, result))
    }

    override fun prepareHeadless(
        screenId: String,
        segmentType: ZPlatformUIProtoConstants.ZPSegmentType,
        itemKey: String?,
        arguments: Bundle?,
    ): PlatformFragment {
        // The fragment is returned unattached. Its segment type is stored by enum name, and the
        // item key and arguments may be null.
        return PlatformFragment().also {
            it.arguments = Bundle().apply {
                putString("Z_PLATFORM_APP_ID", sdk.appId)
                putString("Z_PLATFORM_SCREEN_R_UID", screenId)
                putString("Z_PLATFORM_SCREEN_SEGMENT_TYPE", segmentType.name)
                putString("Z_PLATFORM_ITEM_KEY", itemKey)
                putBundle("Z_PLATFORM_ARGUMENTS", arguments)
            }
        }
    }
}
