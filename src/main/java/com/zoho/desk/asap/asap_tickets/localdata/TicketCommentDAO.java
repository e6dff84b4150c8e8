/*
 * Local store of ticket comments: abstract insert, update, delete and reads by ticket id or
 * comment id, plus a per-ticket sync built from one delete and one insert.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class TicketCommentDAO {

    public abstract void insertTicketComment(TicketCommentEntity entity);

    public abstract void insertTicketComments(List comments);

    public abstract void updateTicketComment(TicketCommentEntity entity);

    public abstract void deleteTicketComments(String ticketId);

    public abstract void deleteTicketComments();

    public abstract void deleteTicketComment(String commentId);

    public abstract TicketCommentEntity getTicketComment(String commentId);

    public abstract List<TicketCommentEntity> getTicketComments(String ticketId);

    /** Replaces the cached comments of the ticket with the given list, as TicketDAO.ticketsSync does. */
    public void ticketCommentsSync(String ticketId, ArrayList comments) {
        // Only this ticket's comments are cleared, so comments of other tickets stay, and any
        // comment missing from the new list is gone afterwards.
        deleteTicketComments(ticketId);
        insertTicketComments(comments);
    }
}
