package com.zoho.desk.platform.sdk

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.zoho.desk.platform.sdk.provider.AppDataProvider
import com.zoho.desk.platform.sdk.provider.ZPlatformDataProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One instance per app id: reads the app's UI definitions from its data provider and shows its
 * screens (getScreenManager) in the host's container.
 */
class ZPlatformSDK private constructor(val appId: String) {

    internal var appDataProvider: AppDataProvider? = null
    internal var fragmentManager: FragmentManager? = null
    internal var containerViewId: Int? = null
    internal var getFragmentManager: (() -> FragmentManager?)? = null
    internal var initializeStatus = InitializationStatus.NOT_INITIALIZED

    val isInitialized: Boolean
        get() = initializeStatus == InitializationStatus.SUCCESS

    /**
     * Reads the UI definitions through dataProvider. Screens go into containerViewId of the
     * fragment manager that getFragmentManager returns; without a container they open in their
     * own activity.
     */
    fun initialize(
        dataProvider: ZPlatformDataProvider,
        containerViewId: Int?,
        getFragmentManager: () -> FragmentManager?
    ) {
        this.containerViewId = containerViewId
        this.getFragmentManager = getFragmentManager
        dataProvider.prepareUIData(UIDataInitializer(this, dataProvider)) {
            initializeStatus = InitializationStatus.FAILURE
        }
    }

    /**
     * Null until the UI definitions are read.
     */
    fun getScreenManager(): ZPScreenManager? = appDataProvider?.let { ScreenManagerImpl(this, it) }

    companion object {
        private val instances = HashMap<String, ZPlatformSDK>()
        private val configurations = HashMap<String, ZPlatformConfiguration>()

        @JvmStatic
        fun getInstance(appId: String): ZPlatformSDK = synchronized(instances) {
            instances.getOrPut(appId) { ZPlatformSDK(appId) }
        }

        @JvmStatic
        fun getConfiguration(appId: String): ZPlatformConfiguration = synchronized(configurations) {
            configurations.getOrPut(appId) { ZPlatformConfiguration() }
        }

        /**
         * Clears the images loaded for the screens, in memory now and on disk in the background.
         */
        @JvmStatic
        fun clearImageCache(context: Context) {
            Glide.get(context).clearMemory()
            CoroutineScope(Dispatchers.IO).launch { ClearDiskCacheTask(context.applicationContext)() }
        }
    }
}
