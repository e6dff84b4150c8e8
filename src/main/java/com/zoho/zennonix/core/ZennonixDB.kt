/*
 * Abstract Room database exposing eight data-access objects as abstract properties; a concrete
 * implementation supplies them, and callers reach every table through these getters rather than
 * building DAOs.
 */
package com.zoho.zennonix.core

import androidx.room.RoomDatabase
import config.CrashDao
import app.analytics.store.UserDao
import app.crash.CrashStatsRepository
import app.crash.AnrStatsDao
import app.crash.AnrStatsWriter
import app.engage.EngagementStatsDao
import feedback.FeedbackDao
import support.stats.PNStatsDao

abstract class ZennonixDB : RoomDatabase() {
    abstract val usageDao: AnrStatsWriter
    abstract val sessionDao: AnrStatsDao
    abstract val crashDao: CrashDao
    abstract val settingsDao: EngagementStatsDao
    abstract val feedbackDao: FeedbackDao
    abstract val remoteConfigDao: CrashStatsRepository
    abstract val ratingDao: PNStatsDao
    abstract val crossPromoDao: UserDao
}
