/*
 * Builds the encrypted Room database for the home screen on the first call and caches it in
 * ZDPHomeDatabase.instance, so later calls return that same object.
 */
package com.zoho.desk.asap.localdata

import android.content.Context
import androidx.room.Room
import java.nio.charset.StandardCharsets
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

object HomeDatabaseProvider {

    fun getDatabase(context: Context): ZDPHomeDatabase {
        if (ZDPHomeDatabase.instance == null) {
            // The SQLCipher native library has to be loaded before the open helper factory can
            // open the file.
            System.loadLibrary("sqlcipher")
            val builder = Room.databaseBuilder(context.applicationContext, ZDPHomeDatabase::class.java, "ASAPHome.db")
            builder.allowMainThreadQueries()
            // The database file is encrypted with SQLCipher
            val factory = SupportOpenHelperFactory("DB_PASSPHRASE_PLACEHOLDER".toByteArray(StandardCharsets.UTF_8))
            builder.openHelperFactory(factory)
            ZDPHomeDatabase.instance = builder.build() as ZDPHomeDatabase
        }
        return ZDPHomeDatabase.instance!!
    }

}
