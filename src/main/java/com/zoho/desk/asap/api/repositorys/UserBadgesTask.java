package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

/**
 * Task that fetches the badges of the user given by userId.
 */
public final class UserBadgesTask extends BaseApiRequest {
    /**
     * Callback function for handling the completion or failure of the user badges retrieval operation.
     */
    public final ZDPortalCallback.BadgesCallback badgesCallback;
    /**
     * The unique identifier of the user whose badges are being retrieved.
     */
    public final String userId;

    public UserBadgesTask(PortalRepository repository, HashMap<String, String> paramsHashMap,
                   ZDPortalCallback callback, String userId, ZDPortalCallback.BadgesCallback badgesCallback) {
        super(repository, paramsHashMap, callback);
        this.userId = userId;
        this.badgesCallback = badgesCallback;
    }

    /**
     * The base run must come first. On error, the message is logged and no badges request is sent.
     */
    @Override
    public final void run() {
        super.run();
        if (error != null) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
            return;
        }
        // BadgesHandler receives this task and reads badgesCallback from it.
        DeskBaseAPIRepository.networkInterface.getUserBadges(userId, params, context).enqueue(new BadgesHandler(this));
    }
}
