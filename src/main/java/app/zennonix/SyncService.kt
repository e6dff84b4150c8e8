package app.zennonix

import android.content.Context
import android.content.SharedPreferences
import app.core.ConfigLoader
import app.core.ZennonixDatabase
import app.network.NetworkClient
import com.zoho.zennonix.core.featureFlags.FeatureFlags

/** What the token manager is built with; nothing calls a member of it. */
internal class SyncService(
    private val context: Context,
    private val db: ZennonixDatabase,
    private val featureFlags: FeatureFlags,
    private val network: NetworkClient,
    private val preferences: SharedPreferences,
    private val configLoader: ConfigLoader
)
