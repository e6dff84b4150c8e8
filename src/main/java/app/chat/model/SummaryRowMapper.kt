/*
 * Maps a 15-column result row directly onto the function's parameters in column order, without
 * building an array. Columns 3 and 4 are read as Long here, not as String like the 23-column
 * mappers. Only columns 6 and 8 may be null.
 */
package app.chat.model

import db.driver.QueryCursor

class SummaryRowMapper(
    private val function: (
        id: String,
        sessionId: String,
        displayMessage: String,
        createdTime: Long,
        statusUpdatedTime: Long,
        actor: String,
        direction: String?,
        sortKey: Long,
        action: String?,
        indexValue: Long,
        type: String,
        category: String,
        sequenceValue: Long,
        recipient: String,
        count: Long,
    ) -> Any,
) : (QueryCursor) -> Any {
    /**
     * Each !! throws on SQL NULL. For example, column 14 is read as count and must not be NULL.
     */
    override operator fun invoke(cursor: QueryCursor): Any = function(
        cursor.getString(0)!!,
        cursor.getString(1)!!,
        cursor.getString(2)!!,
        cursor.getLong(3)!!,
        cursor.getLong(4)!!,
        cursor.getString(5)!!,
        cursor.getString(6),
        cursor.getLong(7)!!,
        cursor.getString(8),
        cursor.getLong(9)!!,
        cursor.getString(10)!!,
        cursor.getString(11)!!,
        cursor.getLong(12)!!,
        cursor.getString(13)!!,
        cursor.getLong(14)!!
    )
}
