/*
 * Passes the reply of an installation-id call to the InstallationIdRequest kept in parent. A
 * successful result is handed as a raw HashMap to
 * installationIdCallback.onInstallationIdDownloaded, and a failure goes to its onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

import java.util.HashMap;

public final class InstallationIdResponseHandler extends RetrofitResponseCallback {

    public final InstallationIdRequest parent;

    public InstallationIdResponseHandler(InstallationIdRequest request) {
        this.parent = request;
    }

    @Override
    public final void onSuccess(Object result) {
        // The raw cast accepts any HashMap, whatever its key and value types are.
        HashMap response = (HashMap) result;
        parent.installationIdCallback.onInstallationIdDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException e) {
        parent.installationIdCallback.onException(e);
    }

}
