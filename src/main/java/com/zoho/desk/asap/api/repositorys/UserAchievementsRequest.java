/*
 * Fetches game achievements for one user. run defers to BaseApiRequest.run for params and error
 * checks; an error is also logged through the SDK logger before returning, and otherwise the call
 * is enqueued with a GameAchievementHandler built on this request.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

public final class UserAchievementsRequest extends BaseApiRequest {

    public final String userId;
    public final ZDPortalCallback.GameAchievementCallback achievementCallback;

    public UserAchievementsRequest(final PortalRepository repository, final HashMap extraParams, final ZDPortalCallback callback, final String userId, final ZDPortalCallback.GameAchievementCallback achievementCallback) {
        super(repository, extraParams, callback);
        this.userId = userId;
        this.achievementCallback = achievementCallback;
    }

    @Override
    public final void run() {
        super.run();

        if (this.error != null) {
            // The message is logged in addition to the callback report made in super.run.
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(this.error.getErrorMsg());
            return;
        }

        DeskBaseAPIRepository.networkInterface.getUserGameAchievements(userId, params, context).enqueue(new GameAchievementHandler(this));

    }
}
