/*
 * Room database for cached tickets, threads, comments, departments and field translations, with
 * DAO getters generated by Room. The extra methods combine DAO calls: converting API threads into
 * entities, splitting conversations into threads and comments, and updating or removing cached
 * tickets. The companion holds the shared instance and the migration objects that
 * TicketsDatabaseProvider uses when it builds the database.
 */
package com.zoho.desk.asap.asap_tickets.localdata

import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery

import com.google.gson.Gson
import com.zoho.desk.asap.api.response.TicketThread
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity
import com.zoho.desk.asap.asap_tickets.entities.TicketConversation2
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity

abstract class DeskTicketsDatabase : RoomDatabase() {
    abstract fun getTicketDao(): TicketDAO
    abstract fun getTicketThreadDao(): TicketThreadDAO
    abstract fun getTicketCommentDao(): TicketCommentDAO
    abstract fun getDepartmentDao(): DepartmentDAO
    abstract fun getTicketFieldTranslationDao(): ZDPTicketFieldTranslationDAO
    abstract fun getPicklistFieldTranslationDao(): ZDPTPicketListFieldTranslationDAO

    private val gson = Gson()

    fun syncTicketThread(threadObj: TicketThread) {
        // Converts the API object into the entity through a JSON round trip, so fields are matched
        // by their serialized names.
        val json = gson.toJson(threadObj)
        val threadEntity = gson.fromJson(json, TicketThreadEntity::class.java)
        //save thread in local db
        val threadEntityDB =
            getTicketThreadDao().getTicketThread(threadEntity.id)
                ?: return
        // Only an already cached thread is updated; the row id, ticket link and type come from the
        // stored row, not from the converted object.
        threadEntity.rowId = threadEntityDB.rowId
        threadEntity.ticketId = threadEntityDB.ticketId
        threadEntity.type = threadEntityDB.type
        getTicketThreadDao().updateTicketThread(threadEntity)
    }

    fun cacheConversations(
        ticketId: String?,
        type: Int,
        conversationsList: ArrayList<TicketConversation2>
    ) {
        val threadList = ArrayList<TicketConversation2>()
        val commentList = ArrayList<TicketCommentEntity>()
        conversationsList.forEach {
            it.ticketId = ticketId

            // Any item that is not a TicketThreadEntity is cast to TicketCommentEntity, so any
            // other subtype throws ClassCastException.
            when (it) {
                is TicketThreadEntity -> {
                    threadList.add(it)
                }

                else -> {
                    commentList.add(it as TicketCommentEntity)
                }
            }
        }

        // Only type 1 calls the sync methods with the ticket id; any other value just inserts,
        // e.g. 2 threads and 3 comments become two insert calls.
        if (type == 1) { //sync mode
            getTicketThreadDao().ticketThreadsSync(ticketId, threadList)
            getTicketCommentDao().ticketCommentsSync(ticketId, commentList)
        } else { //write only mode
            getTicketThreadDao().insertTicketThreads(threadList)
            getTicketCommentDao().insertTicketComments(commentList)
        }

    }

    /** Drops the cached tickets of this filter (the rows the first page of the list would replace). */
    fun deleteTicket(from: Int, status: String, ticketType: String, departmentID: String, portalID: String) {
        getTicketDao().checkConditionAndDeleteTickets(status, ticketType, departmentID, portalID)
    }

    /** Writes the new status into the cached row of the ticket, if there is one. */
    fun closeTicket(ticketId: String, status: String) {
        // The ticket id is bound as a query argument; the unique index on ticketId allows at most
        // one matching row, and no match writes nothing.
        getTicketDao().getTicketsWithRawQuery(SimpleSQLiteQuery("SELECT * FROM DeskTickets WHERE ticketId=?", arrayOf(ticketId)))
            .forEach { it.status = status; getTicketDao().updateTicket(it) }
    }

    companion object {
        var instance: DeskTicketsDatabase? = null

        val migration1To2 = Migration1To2()
        val migration2To3 =  Migration2To3()
    }
}
