/*
 * Local store of ticket threads: abstract insert, update, delete and reads by ticket id or thread
 * id, plus a per-ticket sync built from one delete and one insert.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class TicketThreadDAO {

    public abstract void insertTicketThread(TicketThreadEntity ticketThread);

    public abstract void insertTicketThreads(List list);

    public abstract int updateTicketThread(TicketThreadEntity ticketThread);

    public abstract void deleteTicketThreads(String ticketId);

    public abstract void deleteTicketThreads();

    public abstract List<TicketThreadEntity> getTicketThreads(String ticketId);

    public abstract TicketThreadEntity getTicketThread(String threadId);

    /** Replaces the cached threads of the ticket with the given list, as TicketDAO.ticketsSync does. */
    public void ticketThreadsSync(String ticketId, ArrayList list) {
        // Only this ticket's threads are cleared first, so threads missing from the new list do
        // not survive the sync.
        deleteTicketThreads(ticketId);
        insertTicketThreads(list);
    }
}
