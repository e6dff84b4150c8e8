/*
 * Reads a twelve-column organization row and passes the values in column order to the transform
 * given at construction. PortalRecordBuilder.buildPortalRecord fits that transform and yields an
 * Organization. Column 9, deactivatedTime, is the only one allowed to be null.
 */
package app.chat.model

import db.driver.QueryCursor

class Record12CursorMapper<R : Any>(
    private val transform: (
        organizationId: Long,
        portalName: String,
        createdByZuId: String,
        kind: String,
        name: String,
        createdTime: String,
        createdByService: String,
        id: String,
        isDefault: Long,
        deactivatedTime: String?,
        isCurrentlyLinked: Long,
        isPrivate: Long,
    ) -> R
) {
    fun mapRecord12(cursor: QueryCursor): R {
        // Columns 0, 8, 10 and 11 are read as Long. Every read except column 9 is forced with !!,
        // so a NULL in any other column throws NullPointerException.
        val organizationId = cursor.getLong(0)!!
        val portalName = cursor.getString(1)!!
        val createdByZuId = cursor.getString(2)!!
        val kind = cursor.getString(3)!!
        val name = cursor.getString(4)!!
        val createdTime = cursor.getString(5)!!
        val createdByService = cursor.getString(6)!!
        val id = cursor.getString(7)!!
        val isDefault = cursor.getLong(8)!!
        val deactivatedTime = cursor.getString(9)
        val isCurrentlyLinked = cursor.getLong(10)!!
        val isPrivate = cursor.getLong(11)!!
        return transform(
            organizationId,
            portalName,
            createdByZuId,
            kind,
            name,
            createdTime,
            createdByService,
            id,
            isDefault,
            deactivatedTime,
            isCurrentlyLinked,
            isPrivate,
        )
    }
}
