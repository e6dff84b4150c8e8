/*
 * Builds a Bot by passing its eleven arguments straight through in the same order. Its parameter
 * list matches the transform type of ElevenColumnRowMapper, so BotServiceFactory::create fits
 * there.
 */
package app.chat.model

import app.session3.Bot

internal object BotServiceFactory {
  fun create(
    id: String,
    botService: String,
    name: String,
    lastModified: Long,
    createdTime: String,
    associatedChannels: String,
    logoUrl: String?,
    uuid: String,
    userId: String?,
    createdBy: String,
    kind: String,
  ): Bot {
    return Bot(
      id,
      botService,
      name,
      lastModified,
      createdTime,
      associatedChannels,
      logoUrl,
      uuid,
      userId,
      createdBy,
      kind,
    )
  }
}
