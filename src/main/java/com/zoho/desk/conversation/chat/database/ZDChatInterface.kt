/*
 * Declares the local-store operations offered by ZDChatLocalDataStore: saving time zones, saving
 * labels and observing labels as a Flow.
 */
package com.zoho.desk.conversation.chat.database

import com.zoho.desk.conversation.database.ZDLabelEntity
import com.zoho.desk.conversation.database.ZDTimeZoneEntity
import kotlinx.coroutines.flow.Flow

interface ZDChatInterface {
    fun updateTimeZone(timeZones: java.util.ArrayList<ZDTimeZoneEntity>)
    fun updateResource(labels: java.util.ArrayList<ZDLabelEntity>)
    fun getResources(): Flow<List<ZDLabelEntity>>
}
