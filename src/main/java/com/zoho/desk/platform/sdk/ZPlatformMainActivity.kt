package com.zoho.desk.platform.sdk

import android.os.Bundle
import com.zoho.desk.platform.sdk.provider.ZPlatformDataProvider
import com.zoho.desk.platform.sdk.view.R

/**
 * Shows a screen of an SDK instance whose host gave no container (NavigationController
 * .launchPlatformActivity). The app id, screen and arguments come in the intent.
 */
class ZPlatformMainActivity : ZPlatformBaseActivity() {

    private val sdk by lazy(SdkInstanceProvider(this))

    override fun provideAppId(): String = intent.getStringExtra("Z_PLATFORM_APP_ID") ?: ""

    override fun provideContainerViewId(): Int = R.id.z_platform_container_wrapper

    /**
     * The data provider that the instance was initialized with.
     */
    override fun provideDataProvider(): ZPlatformDataProvider =
        requireNotNull(sdk.appDataProvider).dataProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zplatform_fragment_main)
        if (savedInstanceState == null) {
            inflatePlatformScreen(
                intent.getStringExtra("Z_PLATFORM_SCREEN_R_UID"),
                intent.getBundleExtra("Z_PLATFORM_ARGUMENTS")
            )
        }
    }
}
