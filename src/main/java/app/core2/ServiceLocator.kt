package app.core2

import android.content.Context
import android.content.SharedPreferences
import app.analytics.store.ZennonixUserManager
import app.analytics.store.UserRepository
import app.zennonix.ZennonixTokenFetcher
import app.zennonix.JwtManager
import app.zennonix.JwtManagerImpl
import app.zennonix.SyncService
import app.zennonix.updates.ZennonixUpdates
import app.zennonix.updates.ModuleUpdater
import app.core.ZennonixDatabase
import app.core.AuthState
import app.core.ConfigLoader
import app.core.DbKeyProvider
import app.core.SdkConfig
import app.crash.CrashHandler
import app.crash.CrashUploader
import app.crash.JsonEventHandler
import app.device.DeviceConfig
import app.device.DeviceManager
import zennonix.device.DeviceSyncer
import app.engage.EngagementSource
import app.engage.EngagementSyncer
import app.lifecycle.ZennonixLifeCycleDispatcher
import app.logs.LogsManager
import app.logs.LogsManagerImpl
import app.network.AuthProtocol
import app.network.NetworkClient
import app.screenrecording.ScreenRecordingInitializer
import app.sync4.ZennonixStateSync
import app.sync4.StateSyncTask
import app.work.SuspendLoader
import app.work.SuspendLoaderImpl
import zennonix.ZennonixService
import zennonix.ZennonixTracker
import com.zoho.zennonix.core.ZennonixClock
import com.zoho.zennonix.core.ZennonixDBWrapper
import com.zoho.zennonix.core.ZennonixResetter
import com.zoho.zennonix.core.DebugViewSync
import com.zoho.zennonix.core.exceptions.AnrTrackerImpl
import com.zoho.zennonix.core.exceptions.ExceptionManagerImpl
import com.zoho.zennonix.core.featureFlags.FeatureFlags
import com.zoho.zennonix.core.featureFlags.FeatureFlagsImpl
import com.zoho.zennonix.core.network.ZennonixNetworkManagerImpl
import com.zoho.zennonix.core.network.NetworkClientImpl
import com.zoho.zennonix.pns.NotificationServiceManager
import support.stats.StatsTransactionHelper

// Holds the lazily created shared components and wires their dependencies.
object ServiceLocator {

    // Application context

    lateinit var appContext: Context

    // Shared Prefs

    val prefs: SharedPreferences by lazy {
        // Every component that takes prefs gets this single instance, so they all read and write
        // the same "zennonix-core" store; the first read throws if appContext has not been
        // assigned yet.
        ZennonixClock.getSharedPreferences(
            appContext,
            "zennonix-core"
        )
    }

    /**
     * Wraps prefs, so its first read also builds prefs; its only consumer here is core.
     */
    val prefsStore: DbKeyProvider by lazy {

        DbKeyProvider(
            prefs
        )
    }

    /**
     * Most components take core, so whichever of them is read first builds core together with
     * prefsStore and prefs.
     */
    val core: ZennonixDatabase by lazy {

        ZennonixDBWrapper(
            prefsStore,
            appContext
        )
    }

    /**
     * Shared by metrics and syncService, so both work against the same core and prefs.
     */
    val configLoader: ConfigLoader by lazy {

        ZennonixResetter(
            appContext,
            core,
            prefs
        )
    }

    val featureFlags: FeatureFlags by lazy { FeatureFlagsImpl() }

    val storage: SuspendLoader by lazy {
        SuspendLoaderImpl(
            appContext,
        )
    }

    /**
     * Reading this builds settings, core, config, storage and eventSender, and through eventSender
     * also syncManager and syncService; most later components receive this instance.
     */
    val sdkEvents: DeviceSyncer by lazy {
        DeviceManager(
            appContext,
            settings,
            core,
            eventSender,
            config,
            storage,
            prefs
        )
    }

    internal val settings: NetworkClient by lazy {

        NetworkClientImpl(

            appContext,
        )
    }



    /**
     * Depends on syncManager and syncService, which are declared further down; this works because
     * lazy bodies run on first read, not when the object is initialized in declaration order.
     */
    val eventSender: JwtManager by lazy {

        JwtManagerImpl(
            core,
            syncManager,
            syncService
        )
    }

    val config: DeviceConfig by lazy { DeviceConfig(appContext, prefs, core) }

    /**
     * eventQueue and network are built from the same seven arguments, and apiClient from the same
     * first six without prefs, so all three share one core, metrics, sdkEvents, remoteConfig and
     * config.
     */
    val eventQueue: EngagementSource by lazy {

        EngagementSyncer(

            appContext,
            core,
            metrics,
            sdkEvents,
            remoteConfig,
            config,
            prefs
        )
    }

    val network: CrashUploader by lazy {

        ExceptionManagerImpl(

            appContext,
            core,
            metrics,
            sdkEvents,
            remoteConfig,
            config,
            prefs
        )
    }

    val apiClient: JsonEventHandler by lazy {

        AnrTrackerImpl(

            appContext,
            core,
            metrics,
            sdkEvents,
            remoteConfig,
            config
        )
    }

    /**
     * The only component that receives notificationStore.
     */
    val analytics: ZennonixUpdates by lazy {

        ModuleUpdater(

            appContext,
            prefs,
            sdkEvents,
            metrics,
            remoteConfig,
            notificationStore
        )
    }

    /**
     * Not lazy: created as soon as ServiceLocator is first touched, possibly before appContext is
     * set, which is possible only because it takes no arguments.
     */
    val notificationStore: ScreenRecordingInitializer = ScreenRecordingInitializer()

    val signals: StatsTransactionHelper by lazy {

        NotificationServiceManager(
            appContext,
            prefs,
            core,
            sdkEvents,
            config,
            metrics
        )
    }

    /**
     * Built from settings, core, eventSender and sdkEvents; metrics, eventQueue and others reuse
     * this one instance.
     */
    val remoteConfig: UserRepository by lazy {

        ZennonixUserManager(
            appContext,
            settings,
            core,
            eventSender,
            sdkEvents
        )
    }

    val remoteSync: LogsManager by lazy {

        LogsManagerImpl(
            appContext,
            prefs,
            sdkEvents,
            remoteConfig,
            config,
            metrics
        )
    }

    /**
     * Its first read constructs almost the whole graph, since network, eventQueue, remoteSync,
     * analytics and signals each pull in their own dependencies.
     */
    val reporter: StateSyncTask by lazy {

        ZennonixStateSync(
            prefs,
            config,
            network,
            eventQueue,
            remoteSync,
            analytics,
            signals
        )
    }

    /**
     * Uses configLoader in addition to the components shared with remoteConfig.
     */
    internal val metrics: AuthProtocol by lazy {
        ZennonixNetworkManagerImpl(
            settings,
            eventSender,
            sdkEvents,
            remoteConfig,
            configLoader
        )
    }

    val session: ZennonixService by lazy {

        ZennonixTracker(
            appContext,
            core,
            sdkEvents,
            config,
            remoteConfig,
            metrics
        )
    }

    /**
     * One instance, shared by metricsReporter and sdkConfig.
     */
    val sessionStore: AuthState by lazy { DebugViewSync() }
    internal val metricsReporter: ZennonixLifeCycleDispatcher by lazy {

        ZennonixLifeCycleDispatcher(

            appContext,
            eventQueue,
            analytics,
            reporter,
            sessionStore
        )
    }
    /**
     * syncManager and syncService are built lazily, when first read.
     */
    internal val syncManager: ZennonixTokenFetcher by lazy {

        ZennonixTokenFetcher(
            appContext,
            featureFlags,
            settings,
            prefs
        )
    }
    /**
     * Private; the only reader is eventSender, so it is built only when eventSender is first read.
     */
    private val syncService: SyncService by lazy {

        SyncService(
            appContext,
            core,
            featureFlags,
            settings,
            prefs,
            configLoader
        )
    }

    /**
     * Evaluated eagerly when ServiceLocator is first accessed, so it holds whatever default
     * handler existed at that moment, or null; a handler installed later is not seen here.
     */
    private val defaultUncaughtHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Receives the captured value from defaultUncaughtHandler, which may be null.
     */
    val apiProxy: CrashHandler by lazy { CrashHandler(defaultUncaughtHandler) }


    /**
     * Reading this builds eventQueue, then metricsReporter (which adds analytics and reporter),
     * and shares sessionStore with metricsReporter.
     */
    internal val sdkConfig: SdkConfig by lazy {

        SdkConfig(
            eventQueue,
            metricsReporter,
            sessionStore
        )
    }

    /**
     * Lets callers check whether appContext has been assigned before they read any lazy property
     * that would throw without it.
     */
    fun isInitialized() = ::appContext.isInitialized
}
