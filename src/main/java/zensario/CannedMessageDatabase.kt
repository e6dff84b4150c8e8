/*
 * Local canned-message source whose construction creates the canned messages table through the
 * given BotDao.
 */
package zensario

import app.session3.BotDao

class CannedMessageDatabase(imcoreQueries: BotDao) : CannedMessageLocalSource {
    private val queries: BotDao = imcoreQueries

    init {
        imcoreQueries.createCannedMessagesTable()
    }
}
