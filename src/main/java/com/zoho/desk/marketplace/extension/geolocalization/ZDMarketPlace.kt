/*
 * Acts as a process-wide entry point for a geolocation extension: it records location-sharing
 * sessions in TrackingExtensionsStore preferences, starts and stops ZDLocationService, and opens
 * screens through a ZPlatformSDK instance named "GEO_SDK". Every screen launch follows the same
 * path: build a Bundle of arguments, initialize the SDK with a GeoDataProvider and a
 * fragment-manager supplier, then ask the screen manager to open a named screen. State shared
 * across calls includes the lazily created preference store, per-installation maps of org ids,
 * agent ids and map callbacks, and the light and dark palettes.
 */
package com.zoho.desk.marketplace.extension.geolocalization

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.fragment.app.FragmentManager
import app.geo.GeoDataProvider
import app.platform.TrackingExtensionsStore
import com.google.gson.Gson
import com.zoho.desk.marketplace.ZDExtensionLocation
import com.zoho.desk.marketplace.extension.geolocalization.data.local.ZDAgentsProvider
import com.zoho.desk.marketplace.extension.geolocalization.data.models.ZDGAgent
import com.zoho.desk.marketplace.extension.geolocalization.location.ZDLocationListener
import com.zoho.desk.marketplace.extension.geolocalization.location.ZDLocationService
import com.zoho.desk.platform.sdk.ZPlatformSDK
import com.zoho.desk.platform.sdk.ui.theme.ZPlatformThemeType

class ZDMarketPlace {

    companion object {
        /**
         * Holds the shared instance; it is internal, so other code in the module can read or
         * replace it.
         */
        internal var INSTANCE: ZDMarketPlace? = null

        /**
         * Creates the instance on the first call and returns that same object afterwards, as long
         * as INSTANCE is not reassigned.
         */
        fun getInstance(): ZDMarketPlace {
            if (INSTANCE == null) {
                INSTANCE = ZDMarketPlace()
            }
            return INSTANCE as ZDMarketPlace
        }

        /**
         * Receives map-screen events: onAction carries an ACTIONS key and an optional agent list,
         * and showLoader toggles a loader; implementations are stored per installation through
         * setMapCallback.
         */
        interface ZDMapScreenCallback {
            fun onAction(actionKey: ACTIONS, agents: ArrayList<ZDGAgent>?)
            fun showLoader(showLoader: Boolean)
        }

        /**
         * Puts the org and installation ids into a parcelable configuration and the selected
         * agents as JSON under "selectedAgents", then opens "updateFilterBottomSheet"; if the SDK
         * returns no screen manager, nothing is launched.
         */
        private fun launchUpdateFilterSheet(
            orgId: String?, installationId: String?,
            selectedAgents: List<ZDGAgent>?,
            sharedInstance: ZDMarketPlace,
            context: Context,
            containerViewId: Int,
            getFragmentManager: GetFragmentManager
        ) {
            val configuration: ZDGeoExtensionConfig? = ZDGeoExtensionConfig.ZDGeoExtensionConfigBuilder()
                .setOrgId(orgId)
                .setInstallationId(installationId).build()
            val dataMap = Bundle()
            // Gson turns a null list into the JSON text "null", so the key is always present.
            dataMap.putString("selectedAgents", Gson().toJson(selectedAgents))
            dataMap.putParcelable("configuration", configuration)
            sharedInstance.getSdk().initialize(GeoDataProvider(context), containerViewId) {
                getFragmentManager.invoke()
            }
            val screen = sharedInstance.getSdk().getScreenManager()
            screen?.launchScreen(
                context,
                screenName = "updateFilterBottomSheet",
                data = dataMap
            )
        }

        /**
         * Mirrors launchUpdateFilterSheet, but the configuration carries department and org ids,
         * the agents go under the key "agents", and the screen is "filterAgentsBottomSheet".
         */
        private fun launchFilterAgentsSheet(
            departmentId: String?, orgId: String?,
            selectedAgents: List<ZDGAgent>?,
            sharedInstance: ZDMarketPlace,
            context: Context,
            containerViewId: Int,
            getFragmentManager: GetFragmentManager
        ) {
            val configuration: ZDGeoExtensionConfig? = ZDGeoExtensionConfig.ZDGeoExtensionConfigBuilder()
                .setDepartmentId(departmentId)
                .setOrgId(orgId).build()
            val dataMap = Bundle()
            dataMap.putParcelable("configuration", configuration)
            dataMap.putString("agents", Gson().toJson(selectedAgents))
            sharedInstance.getSdk().initialize(GeoDataProvider(context), containerViewId) {
                getFragmentManager.invoke()
            }
            val screen = sharedInstance.getSdk().getScreenManager()
            screen?.launchScreen(
                context,
                screenName = "filterAgentsBottomSheet",
                data = dataMap
            )
        }
    }

    enum class THEME_TYPE {
        SYSTEM,
        DARK,
        LIGHT
    }

     enum class ACTIONS {
        SHARE_LOCATION_BUTTON_CLICK,
        FILTER_AGENTS_BUTTON_CLICK
    }

    /**
     * Passed inside a lambda to sdk.initialize, so the FragmentManager is requested when the SDK
     * calls that lambda, not when the launch method runs.
     */
    fun interface GetFragmentManager {
        fun invoke(): FragmentManager
    }

    internal var locationListener: ZDLocationListener? = null

    internal var agentsProvider: ZDAgentsProvider? = null

    internal var preferenceUtils: TrackingExtensionsStore? = null

    /**
     * Stops location updates and wipes every stored preference, including the tracked installation
     * list, the org id and the image signature; the colour palettes are kept.
     */
    fun clear(context: Context) {
        ZDLocationService(context).stopLocationUpdates()
        if (preferenceUtils == null) {
            preferenceUtils = TrackingExtensionsStore(context)
        }
        preferenceUtils?.let {
            it.preferences.edit().clear().apply()
        }
    }

    /**
     * Uses the store held by the singleton and does nothing while that store is still null; for
     * example, a stored signature of 0 becomes 1.
     */
    fun clearImageCache() {
        getInstance().preferenceUtils?.let {
            // A new signature value makes previously cached images stale
            val signature = it.preferences.getInt("signature", 0) + 1
            it.preferences.edit().putInt("signature", signature).apply()
        }
    }

    /**
     * Saves the org id, adds the installation to the tracked set and stores per-installation start
     * data under keys suffixed with the id (for id "a1", "durationa1"), then returns whatever the
     * service reports when starting; the keys are written even if starting fails.
     */
    fun getLocationUpdates(
        context: Context,
        installationId: String,
        orgId: String,
        intervalInMillis: Int,
        fastestIntervalInMillis: Int = 10000,
        durationInMin: Int = -1
    ): Boolean {

        if (preferenceUtils == null) {
            preferenceUtils = TrackingExtensionsStore(context)
        }

        preferenceUtils?.let {
            it.preferences.edit().putString("orgId", orgId).apply()
        }
        preferenceUtils?.let {
            // Wall-clock start time is kept alongside SystemClock.elapsedRealtime, which does not
            // move when the user changes the clock and keeps counting during sleep.
            val startedTime = System.currentTimeMillis()
            val extensions = it.loadTrackingExtensions()
            extensions.add(installationId)
            it.saveTrackingExtensions(extensions)
            it.preferences.edit().putLong("locationSharingStartedTime$installationId", startedTime).apply()
            // A duration of -1, the default, is stored and passed to the service unchanged.
            it.preferences.edit().putInt("duration$installationId", durationInMin).apply()
            val elapsedTime = SystemClock.elapsedRealtime()
            it.preferences.edit().putLong("elapsedTime$installationId", elapsedTime).apply()
        }

        return ZDLocationService(context).startLocationUpdates(durationInMin, intervalInMillis, fastestIntervalInMillis)
    }

    /**
     * Removes the installation and stops the service only when no tracked installation remains.
     * For example, with [A, B] tracked, stopping A leaves [B] and returns true while updates
     * continue; stopping B empties the list and returns the service's stop result.
     */
    fun stopLocationUpdates(context: Context, installationId: String) : Boolean{
        if (preferenceUtils == null) {
            preferenceUtils = TrackingExtensionsStore(context)
        }
        preferenceUtils?.let {
            val extensions = it.loadTrackingExtensions()
            if (extensions.contains(installationId)) {
                extensions.remove(installationId)
            }
            it.saveTrackingExtensions(extensions)
        }
        preferenceUtils?.let {
            return if(it.loadTrackingExtensions().isEmpty()) {
                ZDLocationService(context).stopLocationUpdates()
            } else {
                true
            }
        }
        // Reached only when the store is null at this point.
        return false
    }

    /**
     * Unlike stopLocationUpdates, this stops the service even when other installations are still
     * tracked, and it also resets both colour palettes.
     */
    fun clear(context: Context, installationId: String) {
        lightColorPalette = null
        darkColorPalette = null
        ZDLocationService(context).stopLocationUpdates()
        if (preferenceUtils == null) {
            preferenceUtils = TrackingExtensionsStore(context)
        }
        preferenceUtils?.let {
            val extensions = it.loadTrackingExtensions()
            if (extensions.contains(installationId)) {
                extensions.remove(installationId)
            }
            it.saveTrackingExtensions(extensions)
        }
    }

    fun setAgentsProvider(agentsProvider: ZDAgentsProvider) {
        this.agentsProvider = agentsProvider
    }

    fun setLocationListener(listener: ZDLocationListener) {
        this.locationListener = listener
    }

    /**
     * Created on first access; setThemeType reads the configuration under the same "GEO_SDK" name.
     */
    private val sdk: ZPlatformSDK by lazy { ZPlatformSDK.getInstance("GEO_SDK") }

    internal fun getSdk() = sdk

    internal var lightColorPalette: ZDGeoExtensionColorPalette? = null

    internal var darkColorPalette: ZDGeoExtensionColorPalette? = null

    /**
     * Set only through showCustomLoader in this class.
     */
    internal var showCustomLoader: Boolean = false

    /**
     * Keyed by installation id; null values are allowed and stored as given.
     */
    internal val mapCallback = HashMap<String, ZDMapScreenCallback?>()

    /**
     * Both maps are keyed by installation id and only read here, by the overloads that take just
     * an installation id.
     */
    internal var orgIdMap: HashMap<String, String> = HashMap()
    internal var currentAgentIdMap: HashMap<String, String> = HashMap()

    /**
     * Does nothing when either the agent id or the org id is missing for this installation.
     */
    fun inflateLocationSharingBottomSheet(
        context: Context,
        containerId: Int,
        getFragmentManager: GetFragmentManager,
        installationId: String,
    ) {
        val currentUserId = currentAgentIdMap[installationId]
        val orgId = orgIdMap[installationId]
        if(currentUserId != null && orgId != null) {
            inflateLocationSharingBottomSheet(context, containerId, getFragmentManager, currentUserId, orgId, installationId)
        }
    }
    /**
     * Passes the org, installation and user ids, the last under "USER_ID", to the
     * "shareLocationBottomSheet" screen.
     */
    fun inflateLocationSharingBottomSheet(
        context: Context,
        containerId: Int,
        getFragmentManager: GetFragmentManager,
        currentUserId: String,
        orgId: String,
        installationId: String,
    ) {

        if (preferenceUtils == null) {
            preferenceUtils = TrackingExtensionsStore(context)
        }

        val dataMap = Bundle()
        dataMap.putString("orgId", orgId)
        dataMap.putString("installationId", installationId)
        dataMap.putString("USER_ID", currentUserId)

        sdk.initialize(GeoDataProvider(context), containerId) {
            getFragmentManager.invoke()
        }

        val screen = sdk.getScreenManager()
        screen?.launchScreen(
            context,
            screenName = "shareLocationBottomSheet",
            data = dataMap
        )

    }

    /**
     * Does nothing when no org id is stored for this installation.
     */
    fun inflateFilterBottomSheet(
        context: Context,
        containerId: Int,
        getFragmentManager: GetFragmentManager,
        selectedAgents: List<ZDGAgent>,
        installationId: String,
    ) {
        val orgId = orgIdMap[installationId]
        if(orgId != null) {
            inflateFilterBottomSheet(context, containerId, getFragmentManager, selectedAgents, orgId, installationId)
        }
    }

    /**
     * Posting with a zero delay to the main looper makes the launch run on a later pass of the
     * main message queue, so even a main-thread caller returns before the sheet opens.
     */
    fun inflateFilterBottomSheet(
        context: Context,
        containerId: Int,
        getFragmentManager: GetFragmentManager,
        selectedAgents: List<ZDGAgent>,
        orgId: String,
        installationId: String,
    ) {

        if (preferenceUtils == null) {
            preferenceUtils = TrackingExtensionsStore(context)
        }

        Handler(Looper.getMainLooper()).postDelayed({
            launchUpdateFilterSheet(
                orgId, installationId,
                selectedAgents,
                this, context, containerId, getFragmentManager
            )
        }, 0)
    }

    /**
     * Arguments are forwarded positionally as departmentId then orgId, matching
     * launchFilterAgentsSheet's parameter order.
     */
    fun inflateAgentsFilterBottomSheet(
        context: Context,
        containerId: Int,
        getFragmentManager: GetFragmentManager,
        selectedAgents: List<ZDGAgent>,
        orgId: String,
        departmentId: String,
    ) {

        if (preferenceUtils == null) {
            preferenceUtils = TrackingExtensionsStore(context)
        }

        Handler(Looper.getMainLooper()).postDelayed({
            launchFilterAgentsSheet(
                departmentId,
                orgId,
                selectedAgents,
                this,
                context,
                containerId,
                getFragmentManager
            )
        }, 0)
    }

    /**
     * Re-initializes the SDK with a fresh data provider and container but launches no screen.
     */
    fun refresh(context: Context, containerViewId: Int, getFragmentManager: GetFragmentManager) {
        sdk.initialize(GeoDataProvider(context), containerViewId) {
            getFragmentManager.invoke()
        }
    }

    /**
     * Sends the location key, the department id and the whole configuration to "geoHomeScreen".
     */
    internal fun render(
        context: Context,
        containerId: Int,
        getFragmentManager: GetFragmentManager,
        location: ZDExtensionLocation,
        geoExtensionConfig: ZDGeoExtensionConfig
    ) {

        if (preferenceUtils == null) {
            preferenceUtils = TrackingExtensionsStore(context)
        }

        val dataMap = Bundle()
        dataMap.putString("location", location.key)
        dataMap.putString("departmentId", geoExtensionConfig.departmentId)
        dataMap.putParcelable("configuration", geoExtensionConfig)

        sdk.initialize(GeoDataProvider(context), containerId) {
            getFragmentManager.invoke()
        }

        val screen = sdk.getScreenManager()
        screen?.launchScreen(
            context,
            screenName = "geoHomeScreen",
            data = dataMap
        )

    }

    internal fun setMapCallback(installationId: String, callback: ZDMapScreenCallback?) {
        mapCallback[installationId] = callback
    }

    /**
     * Either palette may be null; both are reset to null by clear(context, installationId).
     */
    fun setCustomThemeForNativeExtension(lightColorPalette: ZDGeoExtensionColorPalette?, darkColorPalette: ZDGeoExtensionColorPalette?) {
        this.lightColorPalette = lightColorPalette
        this.darkColorPalette = darkColorPalette
    }

    /**
     * Maps each THEME_TYPE one-to-one onto the platform's theme type and applies it to the
     * "GEO_SDK" configuration.
     */
    fun setThemeType(themeType: THEME_TYPE) {
        ZPlatformSDK.getConfiguration("GEO_SDK").setThemeType(
            when (themeType) {
                THEME_TYPE.SYSTEM -> ZPlatformThemeType.SYSTEM
                THEME_TYPE.DARK -> ZPlatformThemeType.DARK
                THEME_TYPE.LIGHT -> ZPlatformThemeType.LIGHT
            }
        )
    }

    fun showCustomLoader(showCustomLoader: Boolean) {
        this.showCustomLoader = showCustomLoader
    }

}
