/*
 * Reads and deletes community topics by category through raw SQL built at run time; topic writes
 * are declared as abstract members. selectByCategory and deleteByCategory build their WHERE clause
 * with the same filterClause rules, so a delete removes the rows that the matching select returns.
 * The category id is bound as a query argument, while type and label are written into the SQL text
 * with single quotes doubled.
 */
package com.zoho.desk.asap.asap_community.localdata

import androidx.room.Dao
import androidx.room.RawQuery
import androidx.sqlite.db.SimpleSQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery
import com.zoho.desk.asap.asap_community.entities.TopicEntity as CommunityTopicEntity

@Dao
abstract class DeskTopicDAO {

    @RawQuery
    abstract fun rawSelect(query: SupportSQLiteQuery?): ArrayList<CommunityTopicEntity>

    @RawQuery
    abstract fun rawQuery(query: SupportSQLiteQuery?): ArrayList<CommunityTopicEntity>

    @RawQuery
    abstract fun executeSql(query: String)

    /** Stores the topics; a stored topic with the same id is replaced. */
    abstract fun insertTopic(topics: List<CommunityTopicEntity>)

    /** Stores one topic in place of the stored topic with id topicId. */
    abstract fun insertTopic(topicId: String?, topic: CommunityTopicEntity)

    /** Overwrites the stored topic with id topicId, keeping its row. */
    abstract fun updateTopic(topicId: String?, topic: CommunityTopicEntity)

    companion object{
        // For UNREPLIEDPOSTS the result is only the comment-count test, and label is ignored.
        // Otherwise each non-null value adds one equality test, and label is upper-cased. Example:
        // type "Q'A" with label "new" gives " AND type='Q''A'  AND label='NEW' ".
        private fun filterClause (type: String?, label: String?): String {
            var query = ""

            if(type == "UNREPLIEDPOSTS"){
                query += " AND commentCount == 0"
                return query
            }
            if(type != null){
                query += " AND type='${type.replace("'", "''")}' "
            }
            if(label != null){
                query += " AND label='${label.uppercase().replace("'", "''")}' "
            }
            return query
        }
    }

    fun selectByCategory(categoryId: String?, type: String?, label: String?):ArrayList<CommunityTopicEntity>{
        var query  = "SELECT * from DeskCommunityTopic WHERE categoryId = ?"
         // For mostvoted the label is not filtered and no ORDER BY is added, so rows come back in
         // no set order; otherwise the newest latestCommentTime comes first.
         query += if(label == "mostvoted") filterClause(type, null)
            else
                filterClause(type, label) + " ORDER BY latestCommentTime DESC"

        return rawSelect(SimpleSQLiteQuery(query, arrayOf(categoryId)))
    }

    fun deleteByCategory(categoryId: String?, type: String?, label: String?) {
        var query  = "DELETE from DeskCommunityTopic WHERE categoryId = ?"
        // The mostvoted label is dropped here as it is in selectByCategory, so the deleted rows
        // match the selected ones.
        query += filterClause(type, if(label == "mostvoted") null else label)
        rawQuery(SimpleSQLiteQuery(query, arrayOf(categoryId)))
    }
}
