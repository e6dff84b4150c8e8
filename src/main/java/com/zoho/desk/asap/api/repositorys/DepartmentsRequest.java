/*
 * Fetches the department list. run() lets the base request prepare and returns early on an error;
 * otherwise it enqueues the departments call with the inherited params and context, with a
 * DepartmentsHandler wrapping this request for the reply.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class DepartmentsRequest extends BaseApiRequest {
    public final ZDPortalCallback.DepartmensCallback callback;

    public DepartmentsRequest(DeskBaseAPIRepository deskBaseAPIRepository, HashMap<String, String> parametersMap, ZDPortalCallback portalCallback, ZDPortalCallback.DepartmensCallback callback) {
        super(deskBaseAPIRepository, parametersMap, portalCallback);
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        // A non-null error after super.run() skips the network call entirely.
        if (error != null) {
            return;
        }
        DeskBaseAPIRepository.networkInterface.getDepartments(params, context).enqueue(new DepartmentsHandler(this));
    }
}
