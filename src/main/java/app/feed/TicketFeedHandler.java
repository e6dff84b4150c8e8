/*
 * Routes queued feed actions to the ticket dispatcher. Each action is a numeric type string plus a
 * JSON payload. handleFeedAction parses the type and picks a handler. Each handler reads payload
 * fields, mostly with opt getters that default to empty strings or 0, then builds TicketParams and
 * calls the matching enqueue method. Event and Call comments instead go through CommentSubmitTask.
 * Exceptions inside a handler are swallowed, and every known type returns true.
 */
package app.feed;

import app.base.ErrorResult;
import app.comments.tasks.CommentSubmitTask;
import app.feeds.FeedTextFormatter;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;

import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter;
import com.zoho.support.module.tickets.details.TicketDetailsPresenter.TicketParams;
import com.zoho.support.util.ToastHelper;

import comment.model.Comment;

import feedsync.FeedActionHandler;

import org.json.JSONObject;

/**
 * Every instance talks to the same dispatcher singleton, so all replies reach one listener.
 */
public class TicketFeedHandler implements FeedActionHandler {

    /**
     * Assigned in the constructor from TicketActionDispatcher.getInstance().
     */
    private TicketActionDispatcher dispatcher = null;

    public TicketFeedHandler() {
        dispatcher = TicketActionDispatcher.getInstance();
    }

    @Override
    public boolean handleFeedAction(String fingerprint, String feedType, String fingerPrintKey, JSONObject payload) {
        // Integer.parseInt throws NumberFormatException for a non-numeric type, and this is not
        // caught here. Types 4 and 5 both end in enqueueRecordUpdate.
        switch (Integer.parseInt(feedType)) {
            case 0:
                return handleStatusUpdate(payload);
            case 1:
                return handleDelete(fingerPrintKey, payload);
            case 2:
                return handleMoveDepartment(fingerPrintKey, payload);
            case 3:
                return handleOwnerUpdate(payload);
            case 4:
                return handleRecordUpdate(fingerPrintKey, payload);
            case 5:
                return handleLabelUpdate(fingerPrintKey, payload);
            case 6:
                return handleFeedComment(fingerPrintKey, payload);
        }

        // An unrecognised numeric type returns false; each known type returns true from its
        // handler.
        return false;
    }

    private boolean handleFeedComment(String fingerPrintKey, JSONObject payload) {
        // Read before the try block so the error callback below can still use it to delete the
        // local comment.
        final String fdk_param = payload.optString("feed_key");
        try {
            String portalId = payload.optString("portal_id");
            String deptId = payload.optString("dept_id");
            // A comment is not tied to a case, so the case id is null.
            TicketDetailsPresenter.TicketParams params = new TicketParams(portalId, deptId, null);

            // getString throws JSONException when feed_type is missing. The catch below swallows
            // it, nothing is posted, and true is still returned.
            String feedType = payload.getString("feed_type");
            // Event and Call comments are submitted against an activity id. Every other feed type
            // goes through the dispatcher, with the feed type passed as the module.
            if (feedType.equals("Event") || feedType.equals("Call")) {
                Module postFeedModule = feedType.equals("Event") ? Module.EVENTS : Module.CALLS;
                // The comment wraps the parsed activity id and the payload text. A non-numeric
                // activityId throws here and is swallowed by the catch.
                Comment comment = new Comment(0,
                        Long.parseLong(payload.getString("activityId")),
                        payload.optString("value"),
                        payload.optString("value"),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);

                CommentSubmitTask commentSubmitTask = new CommentSubmitTask();
                // Unlike the optString read above, portal_id is parsed as a long here. A missing
                // or non-numeric value aborts the submit.
                CommentSubmitTask.CommentParams commentParams = new CommentSubmitTask.CommentParams(
                        comment,
                        Long.parseLong(payload.getString("portal_id")),
                        Long.parseLong(payload.getString("activityId")),
                        false,
                        postFeedModule.name()
                );

                // Success needs nothing. An error removes the local comment on the secondary pool
                // and shows the same toast the dispatcher uses for failed comment posts.
                AppProviders.getComponent().execute(commentSubmitTask, commentParams, new BackgroundTask.TaskCallback<CommentSubmitTask.CommentResult>() {
                    @Override
                    public void onSuccess(CommentSubmitTask.CommentResult result) {
                        // do nothing
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        TaskExecutor.executeOnSecondaryPool(() -> {
                            FeedTextFormatter.deleteFeedComment(fdk_param, fingerPrintKey);
                        });
                        ToastHelper.INSTANCE.showErrorToast(R.string.error_while_posting_comment);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
            } else {
                dispatcher.enqueueCommentPost(params, fdk_param, payload.optString("value"), payload.optString("feed_type"), fingerPrintKey);
            }

        } catch (final Exception e) {

        }
        // Returns true even when an exception was swallowed, so the caller treats the action as
        // handled.
        return true;
    }

    private boolean handleOwnerUpdate(JSONObject payload) {
        try {
            String portalId = payload.optString("portal_id");
            String deptId = payload.optString("dept_id");
            String caseId = payload.optString("case_id");
            TicketParams params = new TicketParams(portalId, deptId, caseId);

            // A missing ticket_position becomes 0, and missing strings become empty strings rather
            // than null.
            dispatcher.enqueueOwnerUpdate(payload.optInt("ticket_position"), payload.optString("agent_id"),
                    payload.optString("agent_name"),
                    payload.optString("team_id"),
                    payload.optString("team_name"),
                    payload.optString("photoURL"),
                    params);
        } catch (final Exception e) {

        }
        return true;
    }

    private boolean handleStatusUpdate(JSONObject payload) {
        try {
            String portalId = payload.optString("portal_id");
            String deptId = payload.optString("dept_id");
            String customViewId = payload.optString("custom_view_id");
            String caseId = payload.optString("case_id");
            // The five-argument form also carries the custom view id; its fourth argument is null.
            TicketParams params = new TicketParams(portalId, deptId, customViewId, null, caseId);

            // layoutId is read with getString. If it is missing, this throws, the status update is
            // never queued, and true is still returned.
            String layoutId = payload.getString("layoutId");
            String oldStatus = payload.optString("current_status");
            String newStatus = payload.optString("new_status");
            int currentRecordPosition = payload.optInt("ticket_position");
            // Closure notification defaults to enabled when the payload omits the flag.
            boolean closureMailEnabled = payload.optBoolean("isClosureNotificationEnabled", true);
            dispatcher.enqueueStatusUpdate(oldStatus, newStatus, currentRecordPosition, params, layoutId, closureMailEnabled);
        } catch (final Exception e) {

        }
        return true;
    }

    private boolean handleDelete(String fingerPrintKey, JSONObject payload) {
        try {
            String portalId = payload.optString("portal_id");
            String deptId = payload.optString("dept_id");
            String caseId = payload.optString("case_id");
            TicketParams params = new TicketParams(portalId, deptId, caseId);

            // Only the position and the ids are needed; the dispatcher supplies the delete flag.
            dispatcher.enqueueDelete(payload.optInt("ticket_position"), params);

        } catch (final Exception e) {

        }
        return true;
    }

    /**
     * Label updates reuse enqueueRecordUpdate with the same keys as record updates, so both
     * produce identical requests.
     */
    private boolean handleLabelUpdate(String fingerPrintKey, JSONObject payload) {
        try {
            String portalId = payload.optString("portal_id");
            String deptId = payload.optString("dept_id");
            String caseId = payload.optString("case_id");
            TicketParams params = new TicketParams(portalId, deptId, caseId);
            dispatcher.enqueueRecordUpdate(payload.optInt("ticket_position"), payload.optString("label"), payload.optString("xml"), params);
        } catch (final Exception e) {

        }
        return true;
    }

    private boolean handleRecordUpdate(String fingerPrintKey, JSONObject payload) {
        try {
            String portalId = payload.optString("portal_id");
            String deptId = payload.optString("dept_id");
            String caseId = payload.optString("case_id");
            dispatcher.enqueueRecordUpdate(payload.optInt("ticket_position"), payload.optString("label"),
                    payload.optString("xml"), new TicketParams(portalId, deptId, caseId));
        } catch (final Exception e) {

        }
        return true;
    }

    private boolean handleMoveDepartment(String fingerPrintKey, JSONObject payload) {
        try {
            String portalId = payload.optString("portal_id");
            String deptId = payload.optString("dept_id");
            String customViewId = payload.optString("custom_view_id");
            String caseId = payload.optString("case_id");
            TicketParams params = new TicketParams(portalId, deptId, customViewId, null, caseId);

            // slotId is sent with the move request and echoed back so the refresh broadcast can
            // name the moved ticket's slot.
            dispatcher.enqueueMove(payload.optInt("ticket_position"), payload.optString("target_department_id"), params, payload.optString("slotId"));
        } catch (final Exception e) {

        }

        return true;
    }
}
