/*
 * Declares the thread-record storage calls for reading, inserting, updating and deleting threads,
 * and defines replaceThreads, which clears the stored threads of one ticket and then inserts a new
 * list.
 */
package com.zoho.deskportalsdk.android.localdata;

import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;

import java.util.ArrayList;
import java.util.List;

public abstract class DeskTicketThreadDAO {

    public abstract DeskTicketThreadResponse getThreadById(long threadId);

    public abstract List<DeskTicketThreadResponse> getThreadsByTicketId(long ticketId);

    public abstract void insertThreads(List<DeskTicketThreadResponse> threads);

    public abstract void insertThread(DeskTicketThreadResponse thread);

    public abstract int updateThread(DeskTicketThreadResponse thread);

    public abstract void deleteAllThreads();

    public abstract void deleteThreadsByTicketId(long ticketId);


    public void replaceThreads(long ticketId, ArrayList<DeskTicketThreadResponse> threads) {
        // Deleting runs first so that the freshly inserted threads are not removed; this method
        // opens no transaction of its own.
        deleteThreadsByTicketId(ticketId);
        insertThreads(threads);
    }
}
