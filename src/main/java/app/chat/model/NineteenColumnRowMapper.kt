/*
 * Reads nineteen columns from the cursor's current row by fixed index and passes them to
 * transform, which decides the result type R. The reads are the same as in ChannelRowMapper, so a
 * factory such as ChannelFactory.create fits as transform and produces Sessions. mapRow neither
 * moves the cursor nor keeps any state.
 */
package app.chat.model

import com.squareup.sqldelight.db.SqlCursor

internal class NineteenColumnRowMapper<R : Any>(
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
    val channelId = cursor.getString(0)!!
    val status = cursor.getString(1)!!
    val createdTime = cursor.getString(2)!!
    val lastActiveTime = cursor.getString(3)!!
    // botId, metadata, subject, topic and logoUrl stay nullable. Every other column throws
    // NullPointerException at its !! when the row holds NULL.
    val botId = cursor.getString(4)
    val metadata = cursor.getString(5)
    val actor = cursor.getString(6)!!
    val subject = cursor.getString(7)
    // timestamp and version come from getLong, so columns 8 and 9 are read as integers.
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
