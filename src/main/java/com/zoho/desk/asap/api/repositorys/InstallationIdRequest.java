/*
 * Requests an installation id through getInsId once the base run has finished. It hands this
 * request to InstallationIdResponseHandler, so the reply can reach installationIdCallback.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public final class InstallationIdRequest extends BaseApiRequest {

    public final ZDPortalCallback.InstallationIdCallback installationIdCallback;

    public InstallationIdRequest(DeskBaseAPIRepository repository, ZDPortalCallback callback, ZDPortalCallback.InstallationIdCallback installationIdCallback) {
        // No params map is supplied; null is passed to the base constructor.
        super(repository, null, callback);
        this.installationIdCallback = installationIdCallback;
    }

    @Override
    public final void run() {
        super.run();
        // A base-run error is logged through the SDK logger before returning, and
        // installationIdCallback is not called from this method.
        if (error != null) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
            return;
        }
        DeskBaseAPIRepository.networkInterface.getInsId(params, context).enqueue(new InstallationIdResponseHandler(this));
    }
}
