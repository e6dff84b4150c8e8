/*
 * Reads the EngagementStats for one row id from the database.
 */
package app.engage

import com.zoho.zennonix.core.ZennonixDB

internal class LoadEngagementStats(private val rowId: Int) {
    suspend operator fun invoke(db: ZennonixDB) : EngagementStats = db.settingsDao.getByRowId(rowId)
}
