package com.zoho.zennonix.core

import androidx.room.RoomDatabase
import config.CrashDao
import crosspromo.CrossPromoDao
import data.RemoteConfigDao
import data.SessionDao
import data.UsageDao
import engage.SettingsDao
import feedback.FeedbackDao
import rating.RatingDao

/**
 * Room database with one DAO per feature; Room generates the implementations of these abstract
 * members.
 */
abstract class ZennonixDB : RoomDatabase() {
    abstract val usageDao: UsageDao
    abstract val sessionDao: SessionDao
    abstract val crashDao: CrashDao
    abstract val settingsDao: SettingsDao
    abstract val feedbackDao: FeedbackDao
    abstract val remoteConfigDao: RemoteConfigDao
    abstract val ratingDao: RatingDao
    abstract val crossPromoDao: CrossPromoDao
}
