/*
 * Binds two boolean flags, each placed before and after its own list, to one statement whose
 * placeholder count grows with both lists.
 */
package app.chat.model

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class FlagAndTextListBinder(
  private val enabled: Boolean,
  private val bots: Collection<String>,
  private val disabled: Boolean,
  private val rowKeys: Collection<String>,
) {
  /**
   * Booleans bind as 1 or 0. With 2 bots and 3 rowKeys, slot 1 is enabled, 2–3 are bots, 4 is
   * enabled, 5 is disabled, 6–8 are rowKeys and 9 is disabled.
   */
  fun bindFlagAndList(execute: SqlPreparedStatement) {
    execute.bindLong(1, if (enabled) 1 else 0)
    
    bots.forEachIndexed { index, bot_id ->
      execute.bindString(index + 2, bot_id)
    }
    
    execute.bindLong(bots.size + 2, if (enabled) 1 else 0)
    
    execute.bindLong(bots.size + 3, if (disabled) 1 else 0)
    rowKeys.forEachIndexed { index, text ->
      execute.bindString(index + bots.size + 4, text)
    }
    execute.bindLong(bots.size + rowKeys.size + 4, if (disabled) 1 else 0)
  }
}
