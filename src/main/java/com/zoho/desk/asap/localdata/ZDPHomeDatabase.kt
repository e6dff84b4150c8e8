/*
 * Room database for the home data; instance holds the single copy that HomeDatabaseProvider builds
 * and caches.
 */
package com.zoho.desk.asap.localdata

import androidx.room.RoomDatabase

abstract class ZDPHomeDatabase : RoomDatabase() {

    companion object {
        var instance: ZDPHomeDatabase? = null
    }

    abstract fun homeDao(): HomeDao

}
