/*
 * Decides, under a mutex, whether to run accounts.launchSync for a launch key. Below a stored
 * count of ten it syncs directly. Otherwise it applies a version-based refresh gate, resets the
 * count and start time, and then syncs.
 */
package com.zoho.accounts.zohoaccounts

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal suspend fun launchSyncTask(mutex: Mutex, accounts: AccountsManager, key: String, token: AuthToken?, user: IamUser) {
    // Holding the mutex serializes concurrent callers, so each caller's counter read, reset and
    // sync happen as one step.
    mutex.withLock {
        if (!accounts.isLaunchKeyValid(key) || !accounts.isTokenValid(token) || !AuthHelper.isAppVersionChanged(accounts.appContext, key)) return
        val count = PreferenceStore.getInt(accounts.appContext, key)
        val syncStartKey = key + "_launch_sync_start_time"
        val startTime = PreferenceStore.getLong(accounts.appContext, syncStartKey)
        // Example: a stored count of 3 syncs at once and leaves the count and start time
        // untouched.
        if (count < 10) {
            accounts.launchSync(accounts.appContext!!, token, user)
            return
        }
        // Falls back to the key-scoped version entry when the global one is absent.
        var ssoKitLocalVersion = PreferenceStore.getString(accounts.appContext, "ssokit_version")
        if (ssoKitLocalVersion == null) ssoKitLocalVersion = PreferenceStore.getString(accounts.appContext, key + "_ssokit_version")

        val ssoKitCachedVersion =
            PreferenceStore.getString(accounts.appContext, user.userId + "_launch_sync_refresh")
        // Once this SDK version is recorded, further refreshes wait until the last sync start is over an hour old
        var freshRefresh = true
        if ("6.4.7-beta2" == ssoKitLocalVersion || "6.4.7-beta2" == ssoKitCachedVersion) freshRefresh =
            false
        if (!(freshRefresh || AuthHelper.isOlderThanOneHour(startTime!!))) return

        if (freshRefresh) PreferenceStore.putString(
            accounts.appContext,
            user.userId + "_launch_sync_refresh",
            "6.4.7-beta2"
        )
        // Resets the count to 0 and the start time to -1 before syncing, which leaves the stored
        // count below the threshold of ten.
        PreferenceStore.putInt(accounts.appContext, key, 0)
        PreferenceStore.putLong(accounts.appContext, syncStartKey, -1)
        accounts.launchSync(accounts.appContext!!, token, user)
    }
}
