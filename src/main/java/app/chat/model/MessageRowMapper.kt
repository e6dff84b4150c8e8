/*
 * Copies one cursor row, columns 0 to 22, into an array in index order and passes it to the
 * factory. Required columns fail fast with !!, and nullable ones may stay null.
 */
package app.chat.model

import db.driver.QueryCursor

/**
 * The factory receives a fresh array on each call, so it can keep the array without later rows
 * overwriting it.
 */
class MessageRowMapper(
    private val factory: (Array<Any?>) -> Any,
) : (QueryCursor) -> Any {
    override operator fun invoke(cursor: QueryCursor): Any {
        // Slots not assigned below would stay null, but all 23 are assigned.
        val values = arrayOfNulls<Any>(23)
        // The !! raises NullPointerException if the column is NULL.
        values[0] = cursor.getString(0)!!
        values[1] = cursor.getString(1)!!
        values[2] = cursor.getString(2)!!
        values[3] = cursor.getString(3)!!
        values[4] = cursor.getString(4)!!
        values[5] = cursor.getString(5)!!
        values[6] = cursor.getString(6)!!
        // Columns 7 and 18 are read with getLong.
        values[7] = cursor.getLong(7)!!
        // This column is nullable and is copied without a check.
        values[8] = cursor.getString(8)
        values[9] = cursor.getString(9)
        values[10] = cursor.getString(10)
        values[11] = cursor.getString(11)!!
        values[12] = cursor.getString(12)!!
        values[13] = cursor.getString(13)
        values[14] = cursor.getString(14)
        values[15] = cursor.getString(15)
        values[16] = cursor.getString(16)
        values[17] = cursor.getString(17)
        values[18] = cursor.getLong(18)!!
        values[19] = cursor.getString(19)!!
        values[20] = cursor.getString(20)!!
        values[21] = cursor.getString(21)
        values[22] = cursor.getString(22)
        // The factory decides the result type, and it is returned as Any.
        return factory(values)
    }
}
