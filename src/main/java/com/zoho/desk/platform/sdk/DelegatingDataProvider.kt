/*
 * Implements the data-provider interface by forwarding every call to whatever provider the
 * activity returns at call time. Only UI-data preparation adds work. After the wrapped success
 * callback runs, it copies the activity's fragment manager and container id into the SDK. On the
 * first success only, it inflates the screen named in the launching intent's extras. The failure
 * callback is passed through untouched.
 */
package com.zoho.desk.platform.sdk

import android.graphics.Typeface
import android.os.Bundle
import com.zoho.desk.platform.binder.core.data.ZPlatformThemeColorPalette
import com.zoho.desk.platform.binder.core.util.ZPBaseBinder
import com.zoho.desk.platform.proto.ZPlatformUIProtoConstants
import com.zoho.desk.platform.sdk.navigation.ZPlatformOnActionListener
import com.zoho.desk.platform.sdk.provider.ZPlatformDataProvider
import com.zoho.desk.platform.sdk.util.ZPUIData

internal class DelegatingDataProvider(private val activity: ZPlatformBaseActivity) : ZPlatformDataProvider {

    override fun prepareActionListener(): ZPlatformOnActionListener? {
        return activity.provideDataProvider().prepareActionListener()
    }

    override fun prepareBinder(
        screenRId: String,
        screenType: ZPlatformUIProtoConstants.ZPScreenType,
        module: String,
        bundle: Bundle?,
    ): ZPBaseBinder? {
        return activity.provideDataProvider().prepareBinder(screenRId, screenType, module, bundle)
    }

    override fun prepareFont(fontWeight: ZPlatformUIProtoConstants.ZPFontWeightType): Typeface? {
        return activity.provideDataProvider().prepareFont(fontWeight)
    }

    override fun prepareThemeColorPalette(areColorsCustomized: Boolean): ZPlatformThemeColorPalette? {
        return activity.provideDataProvider().prepareThemeColorPalette(areColorsCustomized)
    }

    override fun prepareUIData(onSuccess: (ZPUIData) -> Unit, onFail: () -> Unit) {
        activity.provideDataProvider().prepareUIData(
            {
                onSuccess(it)
                // The SDK receives the fragment manager and container id only after onSuccess
                // returns, so code running inside onSuccess still sees the values set before this
                // call.
                activity.zPlatformSDK.fragmentManager = activity.provideFragmentManagerForZPlatformSDK()
                activity.zPlatformSDK.containerViewId = activity.provideContainerViewId()
                // The initial screen is launched only once, after the UI data is ready.
                if (activity.needToCallLaunchScreen) {
                    activity.needToCallLaunchScreen = false
                    // The screen id and arguments come from the intent extras under these keys,
                    // and a missing extra arrives as null.
                    activity.inflatePlatformScreen(
                        activity.intent.getStringExtra("Z_PLATFORM_SCREEN_R_UID"),
                        activity.intent.getBundleExtra("Z_PLATFORM_ARGUMENTS"),
                    )
                }
            },
            onFail,
        )
    }
}
