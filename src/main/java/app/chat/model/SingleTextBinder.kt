/*
 * Binds its one text value to placeholder 1 of a statement.
 */
package app.chat.model

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SingleTextBinder(
  private val text: String,
) {
  fun bind(execute: SqlPreparedStatement) {
    execute.bindString(1, text)
  }
}
