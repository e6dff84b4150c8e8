package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

/**
 * Task that fetches the ticket form for one department, taken from the id2 constructor argument.
 */
public final class TicketFormTask extends BaseApiRequest {
    /**
     * Callback to notify the result of the ticket form retrieval operation.
     */
    public final ZDPortalCallback.TicketFormCallback formCallback;
    /**
     * The department ID for which the ticket form is being retrieved.
     */
    public final String departmentId;

    /**
     * Constructor to initialize the ticket form retrieval task.
     *
     * @param repository The repository responsible for handling API requests to retrieve the ticket form.
     * @param paramsHashMap A map of parameters for the API request.
     * @param callback Callback to notify the result of the ticket form retrieval operation.
     * @param id2 The department ID for which the ticket form is being retrieved.
     * @param formCallback The form callback to notify the result of the ticket form retrieval operation.
     */
    public TicketFormTask(TicketRepository repository, HashMap<String, String> paramsHashMap,
                   ZDPortalCallback callback,
                   String id2,
                   ZDPortalCallback.TicketFormCallback formCallback) {
        super(repository, paramsHashMap, callback);
        departmentId = id2;
        this.formCallback = formCallback;
    }

    /**
     * The base run must come first. When it leaves an error, the form request is not sent.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            return;
        }
        // departmentId is passed after params and context here, unlike the tasks that pass their
        // ID first. Keep this order to match the call.
        DeskBaseAPIRepository.networkInterface.getTicketForm(params, context, departmentId).enqueue(new TicketFormHandler(this));
    }
}
