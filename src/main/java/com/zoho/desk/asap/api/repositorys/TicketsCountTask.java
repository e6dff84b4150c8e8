package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that fetches a ticket count. Every field-value criterion must be supplied through the
 * params map, since the task holds none of its own.
 */
public final class TicketsCountTask extends BaseApiRequest {
    /**
     * Callback function for handling the completion or failure of the tickets count retrieval operation.
     */
    public final ZDPortalCallback.TicketsCountCallback ticketsCountCallback;

    /**
     * Constructs a TicketsCountTask for retrieving the count of tickets based on specific criteria.
     *
     * @param repository            TicketRepository The repository that handles the API request for retrieving tickets count.
     * @param paramsHashMap         HashMap<String, String> containing parameters required for the API call.
     * @param callback              ZDPortalCallback A generic callback interface for handling the result of the tickets count retrieval.
     * @param ticketsCountCallback  TicketsCountCallback The callback function to be invoked after the tickets count is retrieved.
     */
    public TicketsCountTask(TicketRepository repository, HashMap<String, String> paramsHashMap,
                     ZDPortalCallback callback,
                     ZDPortalCallback.TicketsCountCallback ticketsCountCallback) {
        super(repository, paramsHashMap, callback);
        this.ticketsCountCallback = ticketsCountCallback;
    }

    /**
     * The base run must come first. If it leaves an error, the count request is skipped and the
     * callback is not called from here.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // TicketsCountHandler receives this task and reads ticketsCountCallback from it.
        DeskBaseAPIRepository.networkInterface.getTicketsCountByFieldValues(params, context).enqueue(new TicketsCountHandler(this));
    }
}
