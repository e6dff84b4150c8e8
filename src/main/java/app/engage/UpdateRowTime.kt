/*
 * Records a last-attempt timestamp for one row through the settings DAO.
 */
package app.engage

import com.zoho.zennonix.core.ZennonixDB

internal class UpdateRowTime(private val rowId: Int, private val time: Long) {

    suspend operator fun invoke(db: ZennonixDB) {
        db.settingsDao.updateLastAttempt(rowId, time)
    }
}
