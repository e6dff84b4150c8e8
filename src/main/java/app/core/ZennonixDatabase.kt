package app.core

import com.zoho.zennonix.core.ZennonixDB

/** The analytics core's database, opened (and migrated) on first use. */
interface ZennonixDatabase {
    suspend fun getDatabase(): ZennonixDB
}
