/*
 * Declares the reads and writes over stored time zone items: text search, lookup by zone id, plain
 * and exclusion-filtered pages by limit and offset, a count, bulk insert and clearing, the last
 * two as suspend calls.
 */
package app.timezone

import com.zoho.support.timezones.domain.model.TimeZones as TimeZoneItem

/** The TIME_ZONES table of ZohoSupportRoomDB (see [TimeZoneDaoImpl]). */
interface TimeZoneDao {
    fun search(searchStr: String): List<TimeZoneItem>

    fun getAll(): List<TimeZoneItem>

    suspend fun insert(items: Iterable<TimeZoneItem>)

    fun searchPage(searchStr: String, limit: Int, offset: Int): List<TimeZoneItem>

    fun getCount(): Int

    fun getExcluding(limit: Int, offset: Int, excludeIds: List<String>): List<TimeZoneItem>

    suspend fun clear()

    fun getByTzId(tzId: String): TimeZoneItem?

    fun getPage(limit: Int, offset: Int): List<TimeZoneItem>
}
