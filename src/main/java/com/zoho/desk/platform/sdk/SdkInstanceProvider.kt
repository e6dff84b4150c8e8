/*
 * Looks up the SDK instance keyed by the activity's app id each time it is invoked.
 */
package com.zoho.desk.platform.sdk

internal class SdkInstanceProvider(private val activity: ZPlatformMainActivity) :
    () -> ZPlatformSDK {

    override fun invoke(): ZPlatformSDK {
        return ZPlatformSDK.getInstance(activity.provideAppId())
    }
}
