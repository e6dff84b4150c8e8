/*
 * Builds a Sessions from nineteen row values, passing each one unchanged and in the order it
 * arrives.
 */
package app.chat.model

import app.session3.Sessions

internal object ChannelEntityFactory {
  fun create(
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
  ): Sessions {
    // Argument order must follow the Sessions constructor, and the compiler can't catch two
    // swapped String arguments. The signature equals the transform type of ChannelRowMapper and
    // NineteenColumnRowMapper, so this create can be passed to either.
    return Sessions(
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
