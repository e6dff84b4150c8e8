/*
 * Chooses and sends one of four comment requests for a forum thread: update a reply, update a
 * comment, add a reply to a comment, or add a comment. run() calls super.run() first and posts any
 * error instead of sending. The ids are passed as strings, and the JsonObject is the request body.
 * The result goes to DeskBaseRepository$36$1.
 */
package com.zoho.deskportalsdk.android.repository;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;

import retrofit2.Call;

class DeskBaseRepository$36 extends DeskAPIBaseRepository.DeskNetworkCall {
    final long val$commentId;
    final JsonObject val$jsonObject;
    final MutableLiveData val$liveData;
    final long val$replyId;
    final long val$threadId;
    /**
     * Only 0 and 1 matter in run(); any other value behaves like neither update case.
     */
    final int val$type;
    final DeskModelWrapper val$wrapper;

    DeskBaseRepository$36(DeskBaseRepository repository, DeskModelWrapper deskModelWrapper, MutableLiveData liveData, long replyId, int type, JsonObject jsonObject, long threadId, long commentId) {
        repository.super();
        this.val$wrapper = deskModelWrapper;
        this.val$liveData = liveData;
        this.val$replyId = replyId;
        this.val$type = type;
        this.val$jsonObject = jsonObject;
        this.val$threadId = threadId;
        this.val$commentId = commentId;
    }

    @Override
    public void run() {
        super.run();
        if (getError() != null) {
            this.val$wrapper.setError(getError());
            this.val$liveData.postValue(this.val$wrapper);
            return;
        }
        // type 1 with a reply id and type 0 with a comment id update existing entries; otherwise a new one is added
        Call<DeskForumCommentResponse> call = (this.val$replyId <= 0 || this.val$type != 1) ? (this.val$commentId <= 0 || this.val$type != 0) ? this.val$commentId > 0 ? DeskBaseRepository.access$13600().addCommentReply(this.val$jsonObject, String.valueOf(this.val$threadId), String.valueOf(this.val$commentId), this.headers, this.authToken) : DeskBaseRepository.access$13900().addComment(this.val$jsonObject, String.valueOf(this.val$threadId), this.headers, this.authToken) : DeskBaseRepository.access$13300().updateComment(this.val$jsonObject, String.valueOf(this.val$threadId), String.valueOf(this.val$commentId), this.headers, this.authToken) : DeskBaseRepository.access$12700().updateCommentReply(this.val$jsonObject, String.valueOf(this.val$threadId), String.valueOf(this.val$commentId), String.valueOf(this.val$replyId), this.headers, this.authToken);
        call.enqueue(new DeskBaseRepository$36$1(this));
    }
}
