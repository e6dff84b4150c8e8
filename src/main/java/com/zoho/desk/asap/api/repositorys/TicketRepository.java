/*
 * Ticket repository with its own lazily created singleton. Constructing it, like any
 * DeskBaseAPIRepository, replaces the shared static networkInterface.
 */
package com.zoho.desk.asap.api.repositorys;

import android.content.Context;

public final class TicketRepository extends DeskBaseAPIRepository{

    /**
     * This field hides DeskBaseAPIRepository.instance, so it holds a separate object.
     */
    public static TicketRepository instance;

    public static TicketRepository getInstance(Context context) {

        if (instance == null) {
            instance = new TicketRepository(context);
        }
        return instance;
    }

    public TicketRepository(Context context) {
        super(context);
    }
}
