package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPScoreBoards;
import com.zoho.desk.asap.api.util.RetrofitResponseCallback;

/**
 * Delivers downloaded scoreboards, or the request failure, to the scoreBoardCallback of the owning
 * task.
 */
public final class ScoreBoardResponseHandler extends RetrofitResponseCallback<ASAPScoreBoards> {
    /**
     * The {@link ScoreBoardTask} instance that owns this handler.
     */
    public final ScoreBoardTask owner;

    /**
     * Constructor to initialize the scoreboard response handler.
     *
     * @param scoreBoardTask The task responsible for retrieving the scoreboard data.
     */
    public ScoreBoardResponseHandler(ScoreBoardTask scoreBoardTask) {

        super();
        owner = scoreBoardTask;
    }

    /**
     * The scoreboards are passed through as received.
     */
    @Override
    public final void onSuccess(ASAPScoreBoards response) {
        owner.scoreBoardCallback.onScoreBoardDownloaded(response);
    }

    @Override
    public final void onRequestError(ZDPortalException exception) {
        owner.scoreBoardCallback.onException(exception);
    }
}
