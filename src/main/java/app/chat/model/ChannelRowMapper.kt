/*
 * Turns one nineteen-column cursor row into a value of type R by reading each column at a fixed
 * index and handing them all to the supplied transform. The caller chooses R through transform,
 * for example a factory that builds Sessions. The caller calls mapRow once for each row the cursor
 * is on, and the mapper keeps no state between rows.
 */
package app.chat.model

import com.squareup.sqldelight.db.SqlCursor

internal class ChannelRowMapper<R : Any>(
  private val transform: (
    channelId: String,
    status: String,
    createdTime: String,
    lastActiveTime: String,
    botId: String?,
    metadata: String?,
    actor: String,
    subject: String?,
    timestamp: Long,
    version: Long,
    id: String,
    replyStatus: String,
    integrationServiceId: String,
    contactId: String,
    agentLastActiveTime: String,
    contactLastActiveTime: String,
    topic: String?,
    kind: String,
    logoUrl: String?,
  ) -> R,
) {
  fun mapRow(cursor: SqlCursor): R {
    // Index i must match the i-th column of the cursor. Reordering the columns without changing
    // these reads shifts every value into the wrong parameter.
    val channelId = cursor.getString(0)!!
    val status = cursor.getString(1)!!
    val createdTime = cursor.getString(2)!!
    val lastActiveTime = cursor.getString(3)!!
    // Only botId, metadata, subject, topic and logoUrl may be SQL NULL. Every column read with !!
    // throws NullPointerException on NULL.
    val botId = cursor.getString(4)
    val metadata = cursor.getString(5)
    val actor = cursor.getString(6)!!
    val subject = cursor.getString(7)
    val timestamp = cursor.getLong(8)!!
    val version = cursor.getLong(9)!!
    val id = cursor.getString(10)!!
    val replyStatus = cursor.getString(11)!!
    val integrationServiceId = cursor.getString(12)!!
    val contactId = cursor.getString(13)!!
    val agentLastActiveTime = cursor.getString(14)!!
    val contactLastActiveTime = cursor.getString(15)!!
    val topic = cursor.getString(16)
    val kind = cursor.getString(17)!!
    val logoUrl = cursor.getString(18)
    return transform(
      channelId,
      status,
      createdTime,
      lastActiveTime,
      botId,
      metadata,
      actor,
      subject,
      timestamp,
      version,
      id,
      replyStatus,
      integrationServiceId,
      contactId,
      agentLastActiveTime,
      contactLastActiveTime,
      topic,
      kind,
      logoUrl,
    )
  }
}
