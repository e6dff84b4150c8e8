/*
 * Stores and reads bots in a local database and converts between the model Bot and table rows.
 * Reads map each row through BotMapper. Writes serialise the bot's service to JSON and flatten its
 * flag and channel list into plain columns.
 */
package app.bots.repository

import app.agent.photo.CommonUtils
import app.agent.photo.HttpClientFactory
import app.agent.photo.WafDatabase
import app.session3.BotDao
import kotlinx.coroutines.launch
import zim.model.Bot
import zim.model.BotService

class BotDatabaseRepository(private val dataBase: WafDatabase) : ItemSyncSource {

    private val botDao:BotDao =  dataBase.queries

    init {
        // Runs on construction so the table exists before any read or write.
        botDao.createBotsTable()
    }

    override suspend fun submitItems(ids: List<String>?): List<zim.model.Bot> {
        // A null id list reaches the query as an empty list.
        return botDao.selectBots((ids ?: emptyList()).toMutableList()).executeAsList().map(BotMapper::toBot)

    }

    override suspend fun fetchItems(items: List<Bot>) {
        // The whole batch is inserted inside one database transaction.
        dataBase.transaction {
            items.forEach { bot ->
                insertBotRow(bot)
            }

        }
    }

    suspend fun insertBot(bot: Bot) = insertBotRow(bot)

    private fun insertBotRow(bot: Bot) {
        val botServiceJson = HttpClientFactory.json.encodeToString(BotService.serializer(), bot.botService)
        // Active is stored as 1 or 0, and channels are joined with single spaces, which BotMapper
        // splits apart again.
        botDao.insertBot(
            bot.id,
            botServiceJson,
            bot.name,
            if (bot.isActive) 1L else 0L,
            bot.createdTime,
            bot.associatedChannels.orEmpty().joinToString(" "),
            bot.accountName,
            bot.uuid,
            bot.logoURL,
            bot.createdBy,
            bot.kind
        )

    }
}
