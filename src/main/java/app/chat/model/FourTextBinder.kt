package app.chat.model

import db.driver.e_2

internal class FourTextBinder(
  private val senderId: String,
  private val channelId: String,
  private val processingId: String,
  private val messageId: String,
) {
  /**
   * Fixed order: senderId, channelId, processingId and messageId at positions 1 to 4.
   */
  fun bindFour(execute: e_2) {
    execute.d(1, senderId)
    execute.d(2, channelId)
    execute.d(3, processingId)
    execute.d(4, messageId)
  }
}
