package com.zoho.desk.platform.sdk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.zoho.desk.platform.sdk.navigation.ZPlatformOnActionListener
import com.zoho.desk.platform.sdk.provider.ZPlatformDataProvider

/**
 * Base of the host activities that show an SDK instance's screens in their own container. It
 * initializes the instance when created and is the screens' action listener.
 */
abstract class ZPlatformBaseActivity : AppCompatActivity(), ZPlatformOnActionListener {

    internal val zPlatformSDK: ZPlatformSDK by lazy { ZPlatformSDK.getInstance(provideAppId()) }

    /**
     * Set when a screen was asked for before the UI definitions were read; the screen then opens
     * once they are.
     */
    internal var needToCallLaunchScreen = false

    abstract fun provideAppId(): String

    abstract fun provideContainerViewId(): Int

    abstract fun provideDataProvider(): ZPlatformDataProvider

    open fun provideFragmentManagerForZPlatformSDK(): FragmentManager = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zPlatformSDK.initialize(DelegatingDataProvider(this), provideContainerViewId()) {
            provideFragmentManagerForZPlatformSDK()
        }
    }

    /**
     * Shows the screen with this resource id (null: the first screen) in the container.
     */
    fun inflatePlatformScreen(screenRUid: String?, arguments: Bundle?) {
        val screenManager = zPlatformSDK.getScreenManager()
        if (screenManager == null) {
            intent.putExtra("Z_PLATFORM_SCREEN_R_UID", screenRUid)
            intent.putExtra("Z_PLATFORM_ARGUMENTS", arguments)
            needToCallLaunchScreen = true
        } else {
            screenManager.launchScreen(this, screenRUid, arguments)
        }
    }
}
