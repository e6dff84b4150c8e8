/*
 * Declares ticket storage operations and a concrete replaceAll that empties the store and then
 * inserts the given list, so that afterwards only those tickets remain; no transaction is opened
 * here.
 */
package com.zoho.deskportalsdk.android.localdata;

import com.zoho.deskportalsdk.android.network.DeskTicketResponse;

import java.util.List;

public abstract class DeskTicketDAO {
    public DeskTicketDAO() {
    }

    public void replaceAll(List<DeskTicketResponse> ticketEntityList) {
        deleteAll();
        insertAll(ticketEntityList);
    }

    public abstract List<DeskTicketResponse> getAllTickets();

    public abstract DeskTicketResponse getTicket(long ticket_id);

    public abstract void deleteAll();

    public abstract void insert(DeskTicketResponse responseFiles);

    public abstract void insertAll(List<DeskTicketResponse> ticketResponses);
}
