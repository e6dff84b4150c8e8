/*
 * Reads one 23-column cursor row into an array in column order and spreads it into a single
 * FunctionN transform, so the supplied function decides the result type.
 */
package app.chat.model

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

internal class ArrayRowMapper<R : Any>(
  private val transform: FunctionN<R>,
) {
  fun mapRow(cursor: SqlCursor): R {
    // Columns are matched by position only. A SQL NULL in any column read with !! throws
    // NullPointerException before transform is called.
    return transform(
      *arrayOf<Any?>(
        cursor.getString(0)!!,
        cursor.getString(1)!!,
        cursor.getString(2)!!,
        cursor.getString(3)!!,
        cursor.getString(4)!!,
        cursor.getString(5)!!,
        cursor.getString(6)!!,
        cursor.getLong(7)!!,
        cursor.getString(8),
        cursor.getString(9),
        cursor.getString(10),
        cursor.getString(11)!!,
        cursor.getString(12)!!,
        cursor.getString(13),
        cursor.getString(14),
        cursor.getString(15),
        cursor.getString(16),
        cursor.getString(17),
        cursor.getLong(18)!!,
        cursor.getString(19)!!,
        cursor.getString(20)!!,
        cursor.getString(21),
        cursor.getString(22),
      ),
    )
  }
}
