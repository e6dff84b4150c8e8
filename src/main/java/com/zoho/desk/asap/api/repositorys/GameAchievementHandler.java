/*
 * Delivers a user achievements response to the UserAchievementsRequest's achievementCallback. The
 * parsed ASAPGameAchievement goes to onGameAchievementDownloaded, and a ZDPortalException goes to
 * onException.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPGameAchievement;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

public final class GameAchievementHandler extends RetrofitResponseCallback<ASAPGameAchievement> {

    /**
     * Kept so that either outcome can reach the request's achievementCallback.
     */
    public final UserAchievementsRequest request;

    public GameAchievementHandler(UserAchievementsRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(ASAPGameAchievement achievement) {
        request.achievementCallback.onGameAchievementDownloaded(achievement);
    }

    @Override
    public final void onRequestError(ZDPortalException throwable) {
        request.achievementCallback.onException(throwable);
    }
}
