/*
 * Binds senderId, channelId, processingId and messageId to placeholders 1 to 4 in that order, so
 * the statement must expect exactly that order.
 */
package app.chat.model

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class FourTextBinder(
  private val senderId: String,
  private val channelId: String,
  private val processingId: String,
  private val messageId: String,
) {
  fun bindFour(execute: SqlPreparedStatement) {
    execute.bindString(1, senderId)
    execute.bindString(2, channelId)
    execute.bindString(3, processingId)
    execute.bindString(4, messageId)
  }
}
