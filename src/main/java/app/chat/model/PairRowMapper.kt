/*
 * Passes the first two columns, both required non-null, to the given function.
 */
package app.chat.model

import db.driver.QueryCursor

class PairRowMapper(
    private val function: (String, String) -> Any,
) : (QueryCursor) -> Any {
    override operator fun invoke(cursor: QueryCursor): Any = function(
        cursor.getString(0)!!,
        cursor.getString(1)!!
    )
}
