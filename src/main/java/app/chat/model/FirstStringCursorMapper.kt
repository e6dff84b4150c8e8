/*
 * Passes column 0 as a string, null included, straight to the transform to build an R.
 */
package app.chat.model

import db.driver.QueryCursor

class FirstStringCursorMapper<R : Any>(
    private val transform: (first: String?) -> R
) {
    fun mapFirstString(cursor: QueryCursor): R {
        val first = cursor.getString(0)
        return transform(first)
    }
}
