package app.chat.model

import com.squareup.sqldelight.db.SqlPreparedStatement as e_2

internal class SingleTextBinder(
  private val text: String,
) {
  /**
   * Passes the stored text at position 1, the only slot used.
   */
  fun bind(execute: e_2) {
    execute.bindString(1, text)
  }
}
