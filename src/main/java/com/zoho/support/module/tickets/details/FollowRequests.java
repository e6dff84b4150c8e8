/*
 * Runs one follow or unfollow call for a single agent on a ticket as a background task. perform
 * reads a Request, puts its one follower id in a list and sends it through the DeskApi instance,
 * with the follow flag choosing between the add and remove calls. A ZDCallback turns the outcome
 * into this task's own callback: an empty Response on success or an ErrorResult on failure.
 */
package com.zoho.support.module.tickets.details;

import com.zoho.desk.provider.callbacks.ZDCallback;
import com.zoho.desk.provider.callbacks.ZDResult;
import com.zoho.desk.provider.exceptions.ZDBaseException;
import com.zoho.support.base.domain.model.ErrorCode;

import java.util.ArrayList;

import app.base.ErrorResult;
import app.provider.BackgroundTask;
import desk.DeskApi;
import retrofit2.Call;

/**
 * Follows or unfollows a ticket for one agent through the ticket's add/remove followers call.
 * A failure reports the HTTP status as FORBIDDEN (403), NOT_FOUND (404), BAD_REQUEST (400) or
 * UNKNOWN_ERROR.
 */
public class FollowRequests extends BackgroundTask {

    @Override
    protected void perform(TaskParam param) {
        // The cast expects the task to have been given a Request; any other TaskParam throws
        // ClassCastException here.
        Request request = (Request) param;
        // The followers calls take a list, so the single id goes into a one-element list.
        ArrayList<String> followerIds = new ArrayList<>();
        followerIds.add(request.followerId);
        ZDCallback<Object> callback = new ZDCallback<Object>() {
            @Override
            public void onSuccess(ZDResult<?> result) {
                getCallback().onSuccess(new Response());
            }

            @Override
            public void onFailure(Call<Object> call, ZDBaseException exception) {
                int status = exception.getErrorCode();
                // Statuses outside the three mapped ones, for example 401 or 500, fall through to
                // UNKNOWN_ERROR.
                ErrorCode code = status == 403 ? ErrorCode.FORBIDDEN : status == 404 ? ErrorCode.NOT_FOUND
                        : status == 400 ? ErrorCode.BAD_REQUEST : ErrorCode.UNKNOWN_ERROR;
                getCallback().onError(new ErrorResult(code));
            }
        };
        // Both branches pass the same org, ticket and list, so only the flag decides which call
        // runs.
        if (request.follow) {
            DeskApi.Companion.getInstance().addFollowers(callback, request.orgId, request.ticketId, followerIds);
        } else {
            DeskApi.Companion.getInstance().removeFollowers(callback, request.orgId, request.ticketId, followerIds);
        }
    }

    /**
     * Holds the values of one call; the fields are package-private, so perform reads them
     * directly.
     */
    public static class Request implements TaskParam {
        final String orgId;
        final String ticketId;
        final String followerId;
        final boolean follow;

        public Request(String orgId, String ticketId, String followerId, boolean follow) {
            this.orgId = orgId;
            this.ticketId = ticketId;
            this.followerId = followerId;
            this.follow = follow;
        }
    }

    /**
     * Carries no data; a call to onSuccess is the whole result.
     */
    public static class Response implements TaskResult {
    }
}
