/*
 * Binds clientName twice, then disabled before and after the bot list and enabled before and after
 * the row-key list, so later slot numbers shift with bots.size.
 */
package app.chat.model

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class TextListBinder(
  private val clientName: String,
  private val disabled: Boolean,
  private val bots: Collection<String>,
  private val enabled: Boolean,
  private val rowKeys: Collection<String>,
) {
  fun bindList(execute: SqlPreparedStatement) {
    // With 2 bots and 3 rowKeys, slots 1–2 are clientName, 3 is disabled, 4–5 are bots, 6 is
    // disabled, 7 is enabled, 8–10 are rowKeys and 11 is enabled.
    execute.bindString(1, clientName)
    execute.bindString(2, clientName)
    
    execute.bindLong(3, if (disabled) 1 else 0)
    bots.forEachIndexed { index, bot_id ->
      execute.bindString(index + 4, bot_id)
    }
    
    execute.bindLong(bots.size + 4, if (disabled) 1 else 0)
    
    execute.bindLong(bots.size + 5, if (enabled) 1 else 0)
    rowKeys.forEachIndexed { index, text ->
      execute.bindString(index + bots.size + 6, text)
    }
    execute.bindLong(bots.size + rowKeys.size + 6, if (enabled) 1 else 0)
  }
}
