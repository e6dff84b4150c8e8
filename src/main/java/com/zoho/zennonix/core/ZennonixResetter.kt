/*
 * Clears stored Zennonix state on the IO dispatcher in two ways. resetZennonix empties session and
 * feedback records and resets cross-promo users inside one Room transaction. resetIfDCSwitched
 * wipes every table and all preferences, including those of each registered module, then writes
 * back the saved randomId and key and records the current device DC.
 */
package com.zoho.zennonix.core

import android.content.Context
import android.content.SharedPreferences
import androidx.room.withTransaction
import app.core.ConfigLoader
import app.core.ZennonixDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppticsLogger

/**
 * Class that handles Zennonix reset.
 *
 */
internal class ZennonixResetter(
    private val context: Context,
    private val zennonixDBWrapper: ZennonixDatabase,
    private val preferences: SharedPreferences
) : ConfigLoader {
    override suspend fun resetZennonix() {
        withContext(Dispatchers.IO) {
            zennonixDBWrapper.useDatabase { db ->
                db.withTransaction {
                    with(db) {
                        with(sessionDao) {
                            deleteAllRecords()
                        }
                        with(crossPromoDao) {
                            resetAllUsers()
                        }
                        with(feedbackDao) {
                            deleteAll()
                        }
                    }
                }
            }
            AppticsLogger.v("ResetZennonix: Reset completed")
        }
    }

    override suspend fun resetIfDCSwitched() {
        AppticsLogger.v("ResetZennonix: resetIfDCSwitched called")
        withContext(Dispatchers.IO) {
            AppticsLogger.v("ResetZennonix: Call to reset")
            // randomId and key must be read before resetDatabase, because clearPreferences empties
            // these same preferences. A value that was null is simply not written back.
            val randomId = preferences.getString("randomId", null)
            val key = preferences.getString("key", null)
            // Prefs contents are cleared here
            resetDatabase()
            with(preferences.edit()) {
                if (randomId != null) {
                    putString("randomId", randomId)
                }
                if (key != null) {
                    putString("key", key)
                }
                // base_dc is always rewritten, so afterwards it holds the DC reported at reset
                // time.
                putString("base_dc", ZennonixClock.deviceDc(context))
                apply()
            }
            AppticsLogger.v("ResetZennonix: Reset done")
        }
    }

    suspend fun clearPreferences() {
        withContext(Dispatchers.IO) {
            with(preferences.edit()) {
                clear()
                apply()
            }
            ZennonixModule.registeredModules.forEach {
                with(it.getPrefs().edit()) {
                    clear()
                    apply()
                }
            }
        }
    }

    suspend fun resetDatabase() = withContext(Dispatchers.IO) {
        // Unlike resetZennonix, this empties every table.
        zennonixDBWrapper.useDatabase { db ->
            db.clearAllTables()
            clearPreferences()
        }
    }
}
