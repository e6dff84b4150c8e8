/*
 * Writes the given stats back through the settings DAO update.
 */
package app.engage

import com.zoho.zennonix.core.ZennonixDB

internal class SaveEngagementStats(private val stats: EngagementStats) {
    suspend operator fun invoke(db: ZennonixDB) {
        db.settingsDao.update(stats)
    }
}
