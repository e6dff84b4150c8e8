/*
 * Fetches profile info, and ProfileInfoHandler receives the response with this task as its parent.
 * The constructor passes null as params to the base class and keeps its own reference to the
 * repository.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public final class SetUserTask extends BaseApiRequest {
    public final DeskBaseAPIRepository repository;
    public final ZDPortalCallback.SetUserCallback setUserCallback;

    public SetUserTask(DeskBaseAPIRepository repository, ZDPortalCallback callback, ZDPortalCallback.SetUserCallback setUserCallback) {
        super(repository, null, callback);
        this.repository = repository;
        this.setUserCallback = setUserCallback;
    }

    @Override
    public void run() {
        super.run();
        // The auto-provision flag is added before the error check, so params holds it even when
        // the task stops early.
        params.put("isAutoProvision", String.valueOf(true));
        if (error != null) {
            /* Error raised */
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
            return;
        }
        DeskBaseAPIRepository.networkInterface.getProfileInfo(params, context).enqueue(new ProfileInfoHandler(this));
    }
}
