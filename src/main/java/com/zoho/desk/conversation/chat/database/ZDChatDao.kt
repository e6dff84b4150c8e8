/*
 * Room DAO for the label table: updateResource inserts labels and replaces any row with the same
 * key, and getResources emits the full table as a Flow.
 */
package com.zoho.desk.conversation.chat.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zoho.desk.conversation.database.ZDLabelEntity
import kotlinx.coroutines.flow.Flow

@Dao
abstract class ZDChatDao: ZDChatDaoInterface {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract override fun updateResource(labels: ArrayList<ZDLabelEntity>)

    @Query("SELECT * from ZDLabelEntity")
    abstract override fun getResources(): Flow<List<ZDLabelEntity>>

}
