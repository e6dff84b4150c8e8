/*
 * Label storage contract implemented by ZDChatDao and consumed by ZDChatLocalDataStore.
 */
package com.zoho.desk.conversation.chat.database

import com.zoho.desk.conversation.database.ZDLabelEntity
import kotlinx.coroutines.flow.Flow

interface ZDChatDaoInterface {
    fun updateResource(labels: ArrayList<ZDLabelEntity>)
    fun getResources(): Flow<List<ZDLabelEntity>>
}
