/*
 * Fetches the score board identified by boardId after the inherited setup in super.run(). The
 * request is enqueued with ScoreBoardResponseHandler.
 */
package com.zoho.desk.asap.api.repositorys;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

import java.util.HashMap;

public final class ScoreBoardTask extends BaseApiRequest {
    public final ZDPortalCallback.ScoreBoardCallback scoreBoardCallback;
    public final String boardId;

    public ScoreBoardTask(PortalRepository repository, HashMap<String, String> params, ZDPortalCallback callback, String boardId, ZDPortalCallback.ScoreBoardCallback scoreBoardCallback) {
        super(repository, params, callback);
        this.boardId = boardId;
        this.scoreBoardCallback = scoreBoardCallback;
    }

    @Override
    public void run() {
        super.run();
        if (error != null) {
            // A setup error is logged through the SDK logger's checkAndLogMessage before
            // returning. No callback is called from this method on either path.
            ZohoDeskPortalSDK.Logger.checkAndLogMessage(error.getErrorMsg());
            return;
        }
        DeskBaseAPIRepository.networkInterface.getScoreBoard(boardId, params, context).enqueue(new ScoreBoardResponseHandler(this));
    }
}
