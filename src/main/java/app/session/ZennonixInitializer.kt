/*
 * Loads the SDK's feature modules by reflection, registers them with their listeners, and then
 * initializes them. When dcCheckPending is set, a data-center check can make initialization wait
 * for a config reset. init drives initModules, which calls loadModule once per known module. Each
 * loaded module lands in ZennonixModule.registeredModules, which both initialization and
 * startTasks iterate. startTasks therefore only covers modules loaded by an earlier init.
 */
package app.session

import android.app.Activity
import android.app.Application
import app.core2.ServiceLocator
import logging.AppticsLogger as ZennonixLogger
import com.zoho.zennonix.core.ZennonixClock
import com.zoho.zennonix.core.ZennonixModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal object ZennonixInitializer {
    private var dashboarValue: String? = null
    /**
     * Read only in initModules, so it must be set before init for the data-center branch to run.
     */
    private var dcCheckPending = false

    fun startTasks() {
        // launch returns at once, so the caller never waits for these tasks. They run on the IO
        // pool and finish once every await completes.
        CoroutineScope(Dispatchers.IO).launch {
            val asyncTasks = mutableListOf<Deferred<Unit>>()
            ZennonixModule.registeredModules.forEach {
                if (it.getModule() == ZennonixModule.Modules.ANALYTICS)
                    asyncTasks.add(async { ServiceLocator.eventQueue.fetchEngagements() })
                if (it.getModule() == ZennonixModule.Modules.LOGGER)
                    asyncTasks.add(async { ServiceLocator.remoteSync.flushLogs() })
                if (it.getModule() == ZennonixModule.Modules.CRASH_TRACKER)
                    asyncTasks.add(async {
                        val network = ServiceLocator.network
                        network.syncNow(); network.flushPending()
                    })
            }
            // The config refresh is queued whatever modules are registered; with none registered
            // it is the only task.
            asyncTasks.add(async { ServiceLocator.config.refresh() })
            asyncTasks.forEach { it.await() }
        }
    }

    private fun initModules(application: Application, activity: Activity?) {
        // appContext is assigned first because the DC comparison below passes it to
        // ZennonixClock.deviceDc.
        ServiceLocator.appContext = application
        // Each Modules value maps to one implementation class. If a class is missing from the
        // classpath, Class.forName throws inside loadModule, the error is logged and that module
        // stays unregistered.
        ZennonixModule.Modules.values().forEach { module ->
            when (module) {
                ZennonixModule.Modules.ANALYTICS -> ZennonixInitializer.loadModule("com.zoho.zennonix.analytics.AnalyticsModuleImpl")
                ZennonixModule.Modules.CRASH_TRACKER -> ZennonixInitializer.loadModule("com.zoho.zennonix.crash.ZennonixCrashTracker")
                ZennonixModule.Modules.QUARTZ -> ZennonixInitializer.loadModule("com.zoho.zennonix.feedback.screenRecord.QuartzModuleImpl")
                ZennonixModule.Modules.IN_APP_FEEDBACK -> ZennonixInitializer.loadModule("com.zoho.zennonix.feedback.ZennonixFeedbackModuleImpl")
                ZennonixModule.Modules.IN_APP_UPDATE -> ZennonixInitializer.loadModule("com.zoho.zennonix.appupdates.AppUpdateModuleImpl")
                ZennonixModule.Modules.IN_APP_RATING -> ZennonixInitializer.loadModule("com.zoho.zennonix.rateus.ZennonixInAppRatings")
                ZennonixModule.Modules.REMOTE_CONFIG -> ZennonixInitializer.loadModule("com.zoho.zennonix.remoteconfig.RemoteConfigModuleImpl")
                ZennonixModule.Modules.CROSS_PROMOTION -> ZennonixInitializer.loadModule("com.zoho.zennonix.crosspromotion.ZennonixCrossPromotion")
                ZennonixModule.Modules.LOGGER -> ZennonixInitializer.loadModule("com.zoho.zennonix.logger.ZennonixLoggerModuleImpl")
                ZennonixModule.Modules.PUSH_NOTIFICATION -> ZennonixInitializer.loadModule("com.zoho.zennonix.pns.ZennonixPushNotification")
                else -> {}
            }
        }
        if (dcCheckPending) {
            val currentDashboarValue = ServiceLocator.prefs.getString("base_dc", null)
            // Load the config first when the stored base DC is missing or differs from the device's DC
            if (currentDashboarValue == null || currentDashboarValue != ZennonixClock.deviceDc(ServiceLocator.appContext)) {
                // Here module initialization is deferred to a Main-thread coroutine that first
                // runs resetIfDCSwitched, so init returns before any module is initialized. For
                // example, a missing base_dc value takes this path.
                CoroutineScope(Dispatchers.Main).launch {
                    ServiceLocator.configLoader.resetIfDCSwitched()
                    ZennonixModule.registeredModules.forEach {
                        it.initialize(activity)
                    }
                    // Only this path refreshes currentActivity and triggers an analytics fetch
                    // after initialization.
                    ZennonixModule.currentActivity = ZennonixClock.currentActivity()
                    ServiceLocator.analytics.fetchAndDispatchUpdates(false)
                }
            } else {
                ZennonixModule.registeredModules.forEach {
                    it.initialize(activity)
                }
            }
        } else {
            ZennonixModule.registeredModules.forEach {
                it.initialize(activity)
            }
        }
    }

    @JvmStatic
    fun dashboarValue(): String? {
        return dashboarValue
    }

    @JvmStatic
    fun setDcCheckPending(pending: Boolean) {
        dcCheckPending = pending
    }

    /**
     * Modules are initialized with a null activity from this entry point.
     */
    fun init(application: Application) {
        initModules(application, null)
    }

    private fun loadModule(className: String, lifecycleOn: Boolean = true) {
        try {
            // Modules are Kotlin objects; read their singleton instance
            val module = Class.forName(className).getDeclaredField("INSTANCE")[null] as ZennonixModule
            module.appListener().let { ZennonixModule.addAppListener(it) }
            module.activityListener().let { ZennonixModule.addActivityListener(it) }
            module.fragmentListener().let { ZennonixModule.addFragmentListener(it) }
            // The module is registered only after all three of its listeners are added, so an
            // exception on any earlier step leaves it out of registeredModules.
            ZennonixModule.registeredModules.add(module)
        } catch (exception: Exception) {
            ZennonixLogger.logError("Zennonix", exception)
        }
    }
}
