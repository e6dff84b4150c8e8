/*
 * Bridges a configuration callback to a BaseApiRequest. execute asks the repository to
 * authenticate and run the request with the stored desk key and the two flags; handleError stores
 * the exception on the request and runs it, so BaseApiRequest.run reports it to the request's
 * callback and the subclass skips its network call.
 */
package com.zoho.desk.asap.api.repositorys;

import android.content.Context;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.AbstractConfigCallback;

public final class RequestTask extends AbstractConfigCallback {
    public final BaseApiRequest request;
    public final boolean forceRefresh;
    public final boolean retry;
    public final DeskBaseAPIRepository repository;

    @Override
    public final void execute() {
        repository.authenticateAndRun(request, repository.prefUtil.getDeskKey(), forceRefresh, retry);
    }

    @Override
    public final void handleError(ZDPortalException ex) {
        request.error = ex;
        request.run();
    }

    public RequestTask(final DeskBaseAPIRepository repository, final Context context, final BaseApiRequest request, final boolean forceRefresh, final boolean retry) {
        super(context);
        this.repository = repository;
        this.request = request;
        this.forceRefresh = forceRefresh;
        this.retry = retry;
    }
}
