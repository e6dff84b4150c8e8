/*
 * Implements the tracking-storage interface by passing each call to shared singletons. Tracking
 * state goes through TrackingStateManager, the opt-out flag through ServiceLocator.remoteSync, and
 * the other values come from ZennonixModule.
 */
package com.zoho.zennonix.ui

import ixmero.ZennonixTrackingStorage
import com.zoho.zennonix.common.ZennonixTrackingState
import com.zoho.zennonix.core.ZennonixModule
import app.core2.ServiceLocator
import app.session.TrackingStateManager

internal class SettingActionImpl: ZennonixTrackingStorage {

    override fun getTrackingCount(): Int {
        return ZennonixModule.deviceType
    }

    override fun getTrackingState(): ZennonixTrackingState {
        return TrackingStateManager.getTrackingState()
    }

    override fun setTrackingState(trackingState: ZennonixTrackingState) {
        TrackingStateManager.setTrackingState(trackingState)
    }

    override fun isOptedOut(): Boolean {
        // Returns the remoteSync enabled flag unchanged, so opted out here means that flag is on.
        return ServiceLocator.remoteSync.isEnabled()
    }

    override fun setOptedOut(isOptedOut: Boolean) {
        ServiceLocator.remoteSync.setEnabled(isOptedOut)
    }

    override fun isFirstLaunch(): Boolean {
        // Any non-null CRASH_TRACKER id counts as true, and the view model uses it for the crash
        // switch and crash group.
        return ZennonixModule.getModuleId(ZennonixModule.Modules.CRASH_TRACKER) != null
    }

    override fun isTrackingEnabled(): Boolean {
        return ZennonixModule.getModuleId(ZennonixModule.Modules.LOGGER) != null
    }

    fun isStatsEnabled() = ServiceLocator.config.isEnabled()
}
