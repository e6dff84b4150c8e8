/*
 * Passes the DepartmentsList returned for a DepartmentsRequest to that request's callback
 * unchanged. The request's ZDPortalException is reported through the same callback's onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DepartmentsList;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class DepartmentsHandler extends RetrofitResponseCallback<DepartmentsList> {

    public final DepartmentsRequest parent;

    public DepartmentsHandler(DepartmentsRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(DepartmentsList response) {
        parent.callback.onDepartmentsDownloaded(response);
    }

    @Override
    public void onRequestError(ZDPortalException error) {
        parent.callback.onException(error);
    }
}
