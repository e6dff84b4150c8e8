/*
 * Turns UI data, whether a stream or a byte array, into a parsed app definition and builds the app
 * data provider from it. It then copies the SDK's fragment manager, container id and
 * fragment-manager getter into that provider before marking initialization successful.
 */
package com.zoho.desk.platform.sdk

import com.zoho.desk.platform.proto.ZPlatformProtoUtil
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.provider.ZPlatformDataProvider
import com.zoho.desk.platform.sdk.util.ZPUIData

internal class UIDataInitializer(
    private val sdk: ZPlatformSDK,
    private val provider: ZPlatformDataProvider,
) : (ZPUIData) -> Unit {

    override fun invoke(data: ZPUIData) {
        val app = when (data) {
            is ZPUIData.InputStream -> {
                ZPlatformProtoUtil.parseProtoBufInputStream(data.data)
            }

            is ZPUIData.ByteArray -> {
                ZPlatformProtoUtil.parseProtoBufInputStream(data.data)
            }
        }
        sdk.appDataProvider = AppDataProvider(sdk.appId, app, provider)
        sdk.appDataProvider?.fragmentManager = sdk.fragmentManager
        sdk.appDataProvider?.containerViewId = sdk.containerViewId
        sdk.appDataProvider?.getFragmentManager = sdk.getFragmentManager
        // The status becomes SUCCESS only after the provider is fully configured, and a parse
        // exception leaves the status unchanged.
        sdk.initializeStatus = InitializationStatus.SUCCESS
    }
}
