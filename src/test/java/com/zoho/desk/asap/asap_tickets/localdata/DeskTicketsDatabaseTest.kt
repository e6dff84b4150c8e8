package com.zoho.desk.asap.asap_tickets.localdata

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The tickets cache of the portal's ticket list: the first page of a filter replaces that filter's rows, and
 * closing a ticket writes its new status into the cached row.
 */
@RunWith(AndroidJUnit4::class)
@Config(application = Application::class)
class DeskTicketsDatabaseTest {

    private fun ticket(id: String, status: String) = TicketEntity().apply {
        this.id = id
        subject = "Subject $id"
        this.status = status
        filterStatus = "open"
        filterType = "1101"
    }

    @Test
    fun syncReplacesTheFilterRowsAndCloseUpdatesTheRow() {
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), DeskTicketsDatabase::class.java)
            .allowMainThreadQueries().build()
        val dao = db.getTicketDao()
        dao.ticketsSync(listOf(ticket("1", "Open"), ticket("2", "Open")), "open", "1101", "101", "201")
        dao.ticketsSync(listOf(ticket("3", "Open")), "open", "1101", "101", "201")
        assertEquals(listOf("3"), dao.checkConditionAndGetTickets("open", "1101", "101", "201").map { it.id })

        db.closeTicket("3", "Closed")
        assertEquals("Closed", dao.checkConditionAndGetTickets("open", "1101", "101", "201").single().status)
        db.close()
    }
}
