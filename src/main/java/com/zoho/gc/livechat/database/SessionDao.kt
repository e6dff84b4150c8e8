/*
 * Marked as a Room DAO, so Room generates its implementation.
 */
package com.zoho.gc.livechat.database

import androidx.room.Dao

@Dao
interface SessionDao
