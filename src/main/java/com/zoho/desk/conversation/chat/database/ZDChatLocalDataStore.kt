/*
 * Implements ZDChatInterface by passing label writes and the label Flow straight through to the
 * injected ZDChatDaoInterface, so it holds no state of its own.
 */
package com.zoho.desk.conversation.chat.database

import com.zoho.desk.conversation.database.ZDLabelEntity
import com.zoho.desk.conversation.database.ZDTimeZoneEntity
import kotlinx.coroutines.flow.Flow

internal class ZDChatLocalDataStore(
    private val dao: ZDChatDaoInterface
): ZDChatInterface {

    override fun updateTimeZone(timeZones: java.util.ArrayList<ZDTimeZoneEntity>) {

    }

    override fun updateResource(labels: java.util.ArrayList<ZDLabelEntity>) {
        dao.updateResource(labels)
    }

    override fun getResources(): Flow<List<ZDLabelEntity>> = dao.getResources()
}
