/*
 * Rebuilds a model Bot from a database row, reversing the encoding that BotDatabaseRepository uses
 * on insert.
 */
package app.bots.repository

import app.agent.photo.HttpClientFactory
import zim.model.Bot
import zim.model.BotService

object BotMapper {
     /**
      * Only a stored 1 counts as active, and channels are trimmed and split on spaces with empty
      * pieces dropped, so " a  b " yields [a, b].
      */
     fun toBot(dbBot: app.session3.Bot): Bot {
        return Bot(
            dbBot.id,
            HttpClientFactory.json.decodeFromString(BotService.serializer(), dbBot.botService),
            dbBot.name,
            dbBot.isActive == 1L,
            dbBot.createdTime,
            dbBot.associatedChannels.trim().splitToSequence(' ').filter { it.isNotEmpty() }.toMutableList(),
            dbBot.accountName,
            dbBot.uuid,
            dbBot.logoUrl,
            dbBot.createdBy,
            dbBot.kind
        )
    }
}
