/*
 * Drives a ticket detail screen by sending signed Volley requests for the ticket, its thread list,
 * single thread contents and comments. Success handlers mostly ignore the response bundle and
 * instead query the local provider, handing the cursors to a TicketDetailsView through
 * onAsyncResult. An int token follows each chain from start to end: scheduleRefresh(5) downloads
 * the ticket, then loads threads, then comments, and finally queries with token 5. Network work
 * starts on the secondary pool via TaskExecutor, and several requests are added through a Handler
 * created on the posting thread. Shared state is the TicketParams, the visited thread ids, the
 * threadsLoaded flag and the stored threads request used for one retry.
 */
package com.zoho.support.module.tickets.details;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.zoho.evvevel.offline.OfflineActionUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zoho.support.CallbackResultReceiver;
import com.zoho.support.R;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.contentsecurity.util.DepartmentConfigCache;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.OAuthHelper;
import com.zoho.support.util.ResponseUtils;
import com.zoho.support.util.TicketActionUpdater;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.ToastHelper;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.util.ZSupportAPICallHandler;

import payload.crypt.EncryptedData;

import app.base.ErrorResult;
import app.base.TicketData;

import com.zoho.support.volley.TicketDetailThreadsRequest;
import com.zoho.support.volley.VolleySingleton;

import reply.actions.DiscardScheduledReply;

import app.support.session.ActivityCallbacks;
import app.support.session.SessionHelper;

import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;

import app.core3.WafManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the query listener so provider queries return to onAsyncResult, the result receiver
 * for service results, and the ticket action callback passed to each TicketActionUpdater created
 * below.
 */
public final class TicketDetailsPresenter implements
        WeakAsyncQueryHandler.AsyncQueryListener,
        CallbackResultReceiver.ResultListener,
        TicketActionUpdater.TicketActionCallback {

    private final Activity activity;
    private final TicketDetailsView view;

    final TicketParams params;
    /**
     * Set on the thread list, thread content and comment requests so cancelRequests can drop them.
     * Split, comment delete, download and mark-read requests get no tag and keep running.
     */
    private final Object requestTag;

    private final RequestState state = new RequestState();

    /**
     * Becomes true once a token 2 or 5 result is bound. After that, loadThread asks for thread
     * content at IMMEDIATE priority instead of NORMAL.
     */
    private boolean threadsLoaded = false;
    /**
     * Holds thread ids already passed to loadThread. loadThreadIfNeeded skips these, so each
     * thread is auto-loaded once until clearVisited empties the set.
     */
    private final Set visitedThreadIds = new HashSet<>();

    private Intent serviceIntent;
    private String currentThreadId;

    private WeakAsyncQueryHandler queryHandler;

    public TicketDetailsPresenter(
            Activity activity,
            TicketDetailsView view,
            TicketParams params,
            Object requestTag
    ) {
        this.activity = activity;
        this.view = view;
        this.params = params;
        this.requestTag = requestTag;
    }

    /**
     * Error path for thread content requests: a 401 shows error 11, and anything else shows 4,
     * including errors that carry no network response.
     */
    private void handleNetworkError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.statusCode == 401) {
            view.showError(11);
        } else {
            view.showError(4);
        }
    }

    /**
     * new Handler() takes the looper of the calling thread, so the add is deferred to that
     * thread's message queue. It throws if that thread has no looper.
     */
    private void enqueueRequest(TicketDetailThreadsRequest request) {
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        request.setTag(requestTag);
        new Handler().post(() -> queue.add(request));
    }

    private void loadThreadContent(
            final ConversationThreadViewItem threadItem,
            final int token,
            final Request.Priority priority
    ) {
        // When offline, the row's progress views are hidden after 300 ms and the release click
        // listener is put back, so the row shows its summary and time again.
        if (!AppUtils.isNetworkConnected()) {
            view.showError(1);
            threadItem.progressBar.postDelayed(() -> {
                threadItem.progressBar.setVisibility(View.GONE);
                threadItem.progressLayout.setVisibility(View.GONE);
                threadItem.setOnClickListener(threadItem.releaseClickListener);
                threadItem.summaryView.setVisibility(View.VISIBLE);
                threadItem.timeView.setVisibility(View.VISIBLE);
            }, 300);
            return;
        }

        final String threadUrl = ZSupportAPICallHandler.getApiUrl(17);

        Uri uri = Uri.parse(threadUrl).buildUpon()
                .appendQueryParameter("orgId", params.portalId)
                .appendQueryParameter("threadId", threadItem.getThreadId())
                .appendQueryParameter("accFrom", "android")
                .appendQueryParameter("excludeInlineImageFlag", "true")
                .appendQueryParameter("entityId", params.caseId)
                .build();

        final Bundle param = new Bundle();
        param.putString("caseid", params.caseId);
        param.putString("messageid", threadItem.getMessageId());
        param.putString("threadid", threadItem.getThreadId());

        // signUri also puts orgId into param before the bundle is handed to the request. The same
        // ids are carried both in the URL query and in the bundle.
        EncryptedData signed = signUri(uri, param);
        String finalUrl = resolveUrl(signed, threadUrl, uri);

        // The success listener does not read the response. onThreadsQueried re-queries the
        // provider for this thread with the same token, so onAsyncResult case 4 or 10 decides how
        // it binds.
        TicketDetailThreadsRequest request = new ThreadContentRequest(this, Request.Method.POST, finalUrl,
                (Response.Listener<Bundle>) r -> onThreadsQueried(token, threadItem, r),
                e -> handleNetworkError(e),
                "thread_content", param, signed, priority);

        TaskExecutor.post(() -> enqueueRequest(request));
    }

    /**
     * The thread list response is not read. The chain continues with the comments load at the same
     * token and priority, and only the comments result triggers the provider query.
     */
    private void onThreadsResponse(int token, Request.Priority priority, Bundle response) {
        scheduleComments(token, priority);
    }

    private void enqueueReadStatus(RequestQueue queue) {
        queue.add(state.pendingRequest);
    }

    /**
     * Sets loading before re-adding, so a second failure takes the error branch in
     * handleThreadsError. The same request object stored by storeAndEnqueue is added again with
     * its tag reapplied.
     */
    private void retryStoredRequest() {
        state.loading = true;
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        state.pendingRequest.setTag(requestTag);
        new Handler().post(() -> enqueueReadStatus(queue));
    }

    /**
     * Messages "4861" and "4401" are matched against the error's message text and are checked
     * before the retry, so those errors never retry. loading is only set to true in
     * retryStoredRequest, so for the life of this presenter only the first generic failure is
     * retried; later ones go straight to the token-based message.
     */
    private void handleThreadsError(int token, VolleyError error) {
        NetworkResponse response = error.networkResponse;

        if (response != null && response.statusCode == 401) {
            view.showError(11);
        } else if ("4861".equals(error.getMessage())) {
            view.showError(12);
        } else if ("4401".equals(error.getMessage())) {
            view.showError(13);
        } else {
            if (!state.loading) {
                // The stored threads request is retried once before an error is shown
                TaskExecutor.post(() -> retryStoredRequest());
            } else {
                // Token 2 comes from loadThreadsImmediate and refreshAfterChange, and token 5 from
                // a threads load that follows a ticket download.
                if (token == 2) {
                    view.showError(8);
                } else if (token == 5) {
                    view.showError(7);
                } else {
                    view.showError(2);
                }
                error.toString();
            }
        }
    }

    /**
     * Each threads load overwrites pendingRequest, so a retry always resends the most recent
     * threads request.
     */
    private void storeAndEnqueue(TicketDetailThreadsRequest request, RequestQueue queue) {
        state.pendingRequest = request;
        queue.add(request);
    }

    private void postEnqueue(TicketDetailThreadsRequest request) {
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        request.setTag(requestTag);
        new Handler().post(() -> storeAndEnqueue(request, queue));
    }

    /**
     * The bundle carries processRequest 16 and the mark-as-read and need-description flags beside
     * the ids. The URL query holds only orgId, entityId and the inline image flag.
     */
    private void loadThreads(final int token, final Request.Priority priority) {
        if (!AppUtils.isNetworkConnected()) {
            TaskExecutor.post(() -> view.showError(1));
            return;
        }

        final String threadsUrl = ZSupportAPICallHandler.getApiUrl(16);

        Uri uri = Uri.parse(threadsUrl).buildUpon()
                .appendQueryParameter("orgId", params.portalId)
                .appendQueryParameter("entityId", params.caseId)
                .appendQueryParameter("excludeInlineImageFlag", "true")
                .build();

        final Bundle param = new Bundle();
        param.putString("accfrom_param", "AND");
        param.putInt("processRequest", 16);
        param.putString("portalid_param", params.portalId);
        param.putString("departmentid_param", params.departmentId);
        param.putString("caseid_param", params.caseId);
        param.putString("caseid", params.caseId);
        param.putString("markasread_param", "true");
        param.putString("needdescription_param", "true");

        EncryptedData signed = signUri(uri, param);
        String finalUrl = resolveUrl(signed, threadsUrl, uri);

        TicketDetailThreadsRequest request = new ScheduledThreadsRequest(this, Request.Method.POST, finalUrl,
                (Response.Listener<Bundle>) r -> onThreadsResponse(token, priority, r),
                e -> handleThreadsError(token, e),
                "threads", param, signed, priority);

        // postEnqueue stores the request for a later retry before adding it through a Handler.
        TaskExecutor.post(() -> postEnqueue(request));
    }

    /**
     * Used only for the mark-read request. Unlike the other Handler paths it sets no tag, so
     * cancelRequests does not cancel it.
     */
    private void enqueueOnHandler(TicketDetailThreadsRequest request) {
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        new Handler().post(new EnqueueRunnable(this, queue, request));
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * read picks API id 408 and unread picks 645. Both listeners are empty, so a failure is silent
     * and the local READSTATUS written by updateReadStatus stays as set.
     */
    private void markThreadsRead(boolean read) {
        if (!AppUtils.isNetworkConnected()) return;

        final String url = ZSupportAPICallHandler.getApiUrl(read ? 408 : 645);

        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("orgId", params.portalId)
                .appendQueryParameter("entityId", params.caseId)
                .build();

        Bundle param = new Bundle();
        EncryptedData signed = signUri(uri, param);
        String finalUrl = resolveUrl(signed, url, uri);

        TicketDetailThreadsRequest request = new MarkReadRequest(this, Request.Method.POST, finalUrl,
                (Response.Listener<Bundle>) r -> { }, e -> { },
                "read_status", param, signed);

        TaskExecutor.post(() -> enqueueOnHandler(request));
    }

    /**
     * A null bundle or isError true counts as failure. On success the conversation is re-queried
     * with token 2 so the list rebinds, the THREADS module opens at the split thread, and an app
     * flag asks for a later list refresh.
     */
    private void onSplitResponse(ConversationThreadViewItem threadItem, int token, Bundle response) {
        if (response == null || response.getBoolean("isError")) {
            ToastHelper.instance.showToast(
                    activity.getString(R.string.split_ticket_error_message));
            view.showThreadError(token, threadItem);
        } else {
            ToastHelper.instance.showToast(
                    activity.getString(R.string.common_ticket_split_successfully));
            queryByCaseId(2, params.caseId);
            view.refreshList();
            view.notifyDataChanged();
            view.openModule(Module.THREADS, threadItem.getThreadId());
            AppUtils.setAppBoolean("Is need to refresh list after split", true);
        }
    }

    /**
     * showThreadError resets the row in both branches, after either error 11 for a 401 or a
     * general split error message.
     */
    private void onSplitError(int token, ConversationThreadViewItem threadItem, VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.statusCode == 401) {
            view.showError(11);
        } else {
            AppUtils.showMessage(AppConstants.instance,
                    activity.getString(R.string.split_ticket_error_message));
        }
        view.showThreadError(token, threadItem);
    }

    /**
     * Removes the case's links first and then the case row itself.
     */
    private void clearTicketCache() {
        TicketUtils.deleteCaseLinks(Collections.singletonList(params.caseId));
        TicketUtils.deleteCase(params.caseId);
    }

    private void loadSplitTickets(final ConversationThreadViewItem threadItem, final int token) {
        if (!AppUtils.isNetworkConnected()) {
            TaskExecutor.post(() -> view.showError(1));
            return;
        }

        final String splitUrl = AppUtils.getErrorMessage(392);

        Uri uri = Uri.parse(splitUrl).buildUpon()
                .appendQueryParameter("orgId", params.portalId)
                .appendQueryParameter("entityId", params.caseId)
                .appendQueryParameter("accFrom", "android")
                .appendQueryParameter("threadId", threadItem.getThreadId())
                .build();

        final Bundle param = new Bundle();
        param.putString("caseid", params.caseId);
        param.putString("threadid", threadItem.getThreadId());

        EncryptedData signed = signUri(uri, param);
        String finalUrl = resolveUrl(signed, splitUrl, uri);

        TicketDetailThreadsRequest request = new SplitTicketsRequest(this, Request.Method.POST, finalUrl,
                (Response.Listener<Bundle>) r -> onSplitResponse(threadItem, token, r),
                e -> onSplitError(token, threadItem, e),
                "splitTickets", param, signed);

        // Added to the queue directly on the calling thread with no tag, so cancelRequests leaves
        // a split running.
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        queue.add(request);
    }

    /**
     * A JSONException is ignored, so the offline action is still sent with whatever fields were
     * put before the failure.
     */
    private void logTicketPosition(int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("portal_id", params.portalId);
            object.put("dept_id", params.departmentId);
            object.put("case_id", params.caseId);
            object.put("ticket_position", position);
        } catch (JSONException ignored) {

        }
        OfflineActionUtil.performAction("DESK", "1", params.caseId, object);
    }

    /**
     * Runs loadComments on the secondary pool. It is reached from refreshThreads and from a
     * successful thread list response.
     */
    private void scheduleComments(final int token, final Request.Priority priority) {
        TaskExecutor.executeOnSecondaryPool(() -> loadComments(token, priority));
    }

    /**
     * The case id is passed as the selection string with no arguments. The token decides in
     * onAsyncResult how the cursor is bound; for example, token 2 ends in bindAttachments.
     */
    private void queryByCaseId(int token, String caseId) {
        Uri uri = SupportDatabaseContract.SupportConversationViewColumns.CONTENT_URI;
        getQueryHandler().startQuery(token, null, uri, null, caseId, null, null);
    }

    private void scheduleDownload(final int token, final Request.Priority priority) {
        TaskExecutor.executeOnSecondaryPool(() -> downloadTicket(token, priority));
    }

    /**
     * Called from onAsyncResult case 3 after a row binds. The visited check stops a second
     * automatic load of the same thread, and token 4 makes the content result bind through case 4.
     */
    void loadThreadIfNeeded(ConversationThreadViewItem threadItem) {
        if (threadItem != null
                && threadItem.getThreadId() != null
                && !threadItem.hasDetails()
                && !"TELEPHONY".equals(threadItem.getChannel())
                && !visitedThreadIds.contains(threadItem.getThreadId())
                && AppUtils.isNetworkConnected()
                && DepartmentConfigCache.hasDepartmentRestrictions(params.portalId)) {
            threadItem.markReloadPending();
            loadThread(4, threadItem);
        }
    }

    private void scheduleThreadContent(
            final int id,
            final ConversationThreadViewItem threadItem,
            final Request.Priority priority
    ) {
        TaskExecutor.executeOnSecondaryPool(() -> loadThreadContent(threadItem, id, priority));
    }

    private void scheduleThreadsLoad(final int token, final Request.Priority priority) {
        TaskExecutor.executeOnSecondaryPool(() -> loadThreads(token, priority));
    }

    void reloadItem(ConversationThreadViewItem item) {
        loadThread(4, item);
    }

    /**
     * Cookies that are not thread items are ignored. The attachment query uses the thread id as
     * its CASEID argument and returns with token 6, which binds through bindThreadItems together
     * with the numeric case id.
     */
    void loadThreadFromCursor(Object cookie) {
        if (cookie instanceof ConversationThreadViewItem) {
            ConversationThreadViewItem item = (ConversationThreadViewItem) cookie;
            getQueryHandler().startQuery(6,
                    item,
                    SupportDatabaseContract.SupportRecordAttachmentsColumns.RECORD_ATTACHMENTS_URI,
                    null,
                    "CASEID=?",
                    new String[]{item.getThreadId()},
                    null);
        }
    }

    void loadThreadsImmediate() {
        scheduleThreadsLoad(2, Request.Priority.IMMEDIATE);
    }

    /**
     * Throws NumberFormatException when caseId is null or not numeric. Token 6 binding relies on
     * it.
     */
    public long getCaseIdAsLong() {
        return Long.parseLong(params.caseId);
    }

    void queryNewestTickets() {
        queryByCaseId(7, params.caseId);
    }

    void queryComments() {
        queryByCaseId(5, params.caseId);
    }

    public String getDepartmentId() {
        return params.departmentId;
    }

    /**
     * Creates a new updater on each call, with this presenter as its callback.
     */
    void handleIntent(Intent data) {
        TicketActionUpdater updater = new TicketActionUpdater(this);
        updater.updateAssignee(data, params);
    }

    /**
     * Later requests and queries read params.caseId, so the change affects calls made after it,
     * not requests already queued.
     */
    void setCaseId(String caseId) {
        params.caseId = caseId;
    }

    void setSelectedThreadId(String threadId) {
        currentThreadId = threadId;
    }

    public void openThread(ConversationThreadViewItem threadItem) {
        view.showStatus(threadItem.isDraft(), threadItem.isPinnedView(), threadItem.getChannel());
    }

    /**
     * Online, token 1 binds the ticket from the provider and scheduleRefresh(13) downloads the
     * ticket without continuing. A separate HIGH threads load then runs token 2 through comments
     * to bindAttachments. Offline, the token 1 query runs twice and error 6 is shown.
     */
    void refreshAfterChange(int position) {
        queryByCaseId(1, params.caseId);
        if (AppUtils.isNetworkConnected()) {
            scheduleRefresh(13);
            scheduleThreadsLoad(2, Request.Priority.HIGH);
        } else {
            queryByCaseId(1, params.caseId);
            view.showError(6);
        }
    }

    /**
     * The local READSTATUS changes even when offline. The server call only goes out when
     * connected, and this class does not retry it later.
     */
    void updateReadState(boolean read) {
        updateReadStatus(read);
        if (AppUtils.isNetworkConnected()) {
            scheduleMarkRead(read);
        }
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Codes 113 and 112 both stop the tracked service and clear the intent, and 112 also shows
        // a download error message. Other codes are ignored.
        if (resultCode == 113) {
            if (serviceIntent != null) {
                activity.stopService(serviceIntent);
                serviceIntent = null;
            }
        } else if (resultCode == 112) {
            if (serviceIntent != null) {
                activity.stopService(serviceIntent);
                serviceIntent = null;
            }
            com.zoho.support.util.AppUtils.showMessage(
                    AppConstants.instance,
                    activity.getString(R.string.common_error_while_downloading_attachments));
        }
    }

    @Override
    public void onTicketUpdated(String caseId) { }

    public String getOrgId() {
        return params.portalId;
    }

    /**
     * The position passed here becomes the token that showThreadError receives on failure.
     */
    public void scheduleSplit(ConversationThreadViewItem threadItem, int position) {
        TaskExecutor.executeOnSecondaryPool(() -> loadSplitTickets(threadItem, position));
    }

    @Override
    public void onAgentUpdated(String agentId, String agentName) {
        view.showAttachmentResult(agentId, agentName);
    }

    /**
     * Success needs a non-null bundle with isError false. The ticket is then marked changed, its
     * archived flag cleared in the provider, the COMMENTS module opened at the comment and the
     * conversation re-queried with token 2. A 403 code gives error 17, any other failure gives 14,
     * and the comment row is reset.
     */
    private void onCommentDeleted(
            String commentId,
            int position,
            ConversationCommentView commentView,
            Bundle response
    ) {
        if (response != null && !response.getBoolean("isError")) {
            com.zoho.support.util.AppUtils.showMessage(
                    activity,
                    AppConstants.instance
                            .getString(R.string.common_comment_deleted_successfully));
            AppUtils.setTicketAttributeChanged(true);
            clearArchivedFlag();
            view.openModule(Module.COMMENTS, commentId);
            queryByCaseId(2, params.caseId);
        } else {
            if (response != null && response.getInt("code") == 403) {
                view.showError(17);
            } else {
                view.showError(14);
            }
            view.showCommentError(position, commentView);
        }
    }

    private void onCommentDeleteError(int position, ConversationCommentView commentView, VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.statusCode == 401) {
            view.showError(11);
        } else {
            view.showError(14);
        }
        view.showCommentError(position, commentView);
    }

    private void deleteComment(ConversationCommentView commentView, int position) {
        if (!AppUtils.isNetworkConnected()) {
            TaskExecutor.post(() -> view.showError(1));
            return;
        }

        ZSupportAPICallHandler apiHandler = new ZSupportAPICallHandler();
        String baseUrl = apiHandler.getApiUrl(320);
        String commentId = commentView.getCommentId();

        Uri uri = Uri.parse(baseUrl).buildUpon()
                .appendQueryParameter("entityId", params.caseId)
                .appendQueryParameter("commentId", commentId)
                .appendQueryParameter("module", "tickets")
                .appendQueryParameter("orgId", params.portalId)
                .build();

        final Bundle param = new Bundle();
        param.putString("entityId", params.caseId);
        param.putString("commentId", commentId);

        EncryptedData signed = signUri(uri, param);
        String url = resolveUrl(signed, baseUrl, uri);

        TicketDetailThreadsRequest request = new DeleteCommentRequest(this, Request.Method.POST, url,
                (Response.Listener<Bundle>) r -> onCommentDeleted(commentId, position, commentView, r),
                e -> onCommentDeleteError(position, commentView, e),
                "deleteAComment", param, signed);

        // Added directly on the secondary-pool thread and untagged, so cancelRequests does not
        // stop a delete.
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        queue.add(request);
    }

    /**
     * The comments bundle is not read. Each threads-then-comments chain ends here with a provider
     * query under the original token, so both 2 and 5 land in bindAttachments.
     */
    private void onCommentsLoaded(int token, Bundle response) {
        queryByCaseId(token, params.caseId);
    }

    /**
     * For token 2 the provider is still queried, so locally stored data gets bound before error 3
     * is shown. Token 5 shows 7 without a query.
     */
    private void onCommentsError(int token, VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.statusCode == 401) {
            view.showError(11);
        } else if (token == 2) {
            queryByCaseId(token, params.caseId);
            view.showError(3);
        } else if (token == 5) {
            view.showError(7);
        } else {
            view.showError(3);
        }
    }

    private void enqueueComments(TicketDetailThreadsRequest request) {
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        request.setTag(requestTag);
        new Handler().post(() -> queue.add(request));
    }

    private void loadComments(final int token, final Request.Priority priority) {
        if (!AppUtils.isNetworkConnected()) {
            TaskExecutor.post(() -> view.showError(1));
            return;
        }

        final String commentsUrl = ZSupportAPICallHandler.getApiUrl(18);

        Uri uri = Uri.parse(commentsUrl).buildUpon()
                .appendQueryParameter("orgId", params.portalId)
                .appendQueryParameter("entityId", params.caseId)
                .appendQueryParameter("include", "mentions")
                .appendQueryParameter("module", "tickets")
                .appendQueryParameter("responseFormat", "json")
                .build();

        final Bundle param = new Bundle();
        param.putString("accfrom_param", "AND");
        // processRequest 18 matches the API id used for the URL, just as the threads load pairs 16
        // with 16.
        param.putInt("processRequest", 18);
        param.putString("portalid_param", params.portalId);
        param.putString("departmentid_param", params.departmentId);
        param.putString("caseid_param", params.caseId);
        param.putString("caseid", params.caseId);

        EncryptedData signed = signUri(uri, param);
        String finalUrl = resolveUrl(signed, commentsUrl, uri);

        TicketDetailThreadsRequest request = new CommentsRequest(this, Request.Method.POST, finalUrl,
                (Response.Listener<Bundle>) r -> onCommentsLoaded(token, r),
                e -> onCommentsError(token, e),
                "comments", param, signed, priority);

        TaskExecutor.post(() -> enqueueComments(request));
    }

    /**
     * A 404 or 403 error deletes the local case row, then shows 19 if ResponseUtils finds a
     * forbidden bundle and 18 otherwise. Other error codes are silent. On success token 13 stops
     * here, while token 5 goes on to threads, comments and the token 5 query.
     */
    private void onDownloadResult(int token, Request.Priority priority, Bundle response) {
        if (response.getBoolean("isError")) {
            if (response.getInt("code") == 404 || response.getInt("code") == 403) {
                TicketUtils.deleteCase(params.caseId);
                if (ResponseUtils.isForbiddenBundle(response)) {
                    view.showError(19);
                } else {
                    view.showError(18);
                }
            }
        } else if (token != 13) {
            scheduleThreadsLoad(token, priority);
        }
    }

    private void onDownloadError(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.statusCode == 401) {
            view.showError(11);
        } else {
            view.showError(2);
        }
    }

    private void downloadTicket(final int token, final Request.Priority priority) {
        if (!AppUtils.isOnline(activity)) {
            TaskExecutor.post(() -> view.showError(1));
            return;
        }

        final String ticketDetails = AppUtils.getErrorMessage(47);

        Uri uri = Uri.parse(ticketDetails).buildUpon()
                .appendQueryParameter("orgId", params.portalId)
                .appendQueryParameter("entityId", params.caseId)
                .appendQueryParameter("module", "tickets")
                .appendQueryParameter("include", "contacts,products,assignee,team,departments,isRead,skills")
                .appendQueryParameter("accFrom", "android")
                .build();

        final Bundle param = new Bundle();
        param.putString("portalid", params.portalId);
        param.putString("departmentid", params.departmentId);
        param.putString("entityId", params.caseId);
        param.putBoolean("singleTicketDownloaded", true);
        param.putBoolean("ticketDetailUpdate", true);
        param.putString("viewName", params.viewName);

        EncryptedData signed = signUri(uri, param);
        String finalUrl = resolveUrl(signed, ticketDetails, uri);

        TicketDetailThreadsRequest ticketRequest = new TicketDownloadRequest(this, Request.Method.POST, finalUrl,
                (Response.Listener<Bundle>) r -> onDownloadResult(token, priority, r),
                e -> onDownloadError(e),
                "downloadticketbycaseid", param, signed);

        // Added directly and untagged, so cancelRequests does not stop a download once it has
        // started.
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        queue.add(ticketRequest);
    }

    private void onThreadsQueried(int token, ConversationThreadViewItem threadItem, Bundle response) {
        queryThreadItems(token, threadItem);
    }

    /**
     * Tokens map to view bindings: 1 binds the ticket, 2 and 5 the attachments list, 3 and 4 a
     * single thread, 6 thread attachments, 7 comments, 8 drafts, and 9 and 10 an item cursor.
     * Tokens 12 and 13 start downloads and close the cursor, and unknown tokens just close it.
     * Cases that pass the cursor to the view do not close it here.
     */
    @Override
    public void onAsyncResult(int token, Object cookie, Cursor cursor) {
        switch (token) {
            case 1:
                view.bindTicket(cursor);
                break;

            // Token 5 ends a refresh that downloaded the threads and comments: the list is drawn
            // again from them, as after token 2.
            case 2:
            case 5:
                view.bindAttachments(cursor);
                threadsLoaded = true;
                break;

            // A found row binds the thread, queries its attachments with token 6 and may auto-load
            // its content. A null or empty cursor clears the row and loads content with token 4,
            // whose result re-queries and binds through case 4. Any exception skips the rest of
            // this case.
            case 3:
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        view.bindThread(cursor, cookie);
                        loadThreadFromCursor(cookie);
                        if (cookie instanceof ConversationThreadViewItem) {
                            loadThreadIfNeeded((ConversationThreadViewItem) cookie);
                        }
                    } else {
                        view.clearThread(cookie);
                        closeCursor(cursor);
                        if (cookie != null && cookie instanceof ConversationThreadViewItem) {
                            loadThread(4, (ConversationThreadViewItem) cookie);
                        }
                    }
                } catch (Exception e) {
                    break;
                }
                break;

            case 4:
                view.bindThread(cursor, cookie);
                loadThreadFromCursor(cookie);
                break;

            case 6:
                view.bindThreadItems(cursor, cookie, getCaseIdAsLong());
                break;

            case 7:
                view.bindComments(cursor);
                break;

            case 8:
                view.bindDrafts(cursor);
                break;

            case 9:
                // Token 9 comes from openThreadItem for an item without details. An empty result
                // closes the cursor and binds nothing.
                if (cursor != null && cursor.moveToFirst()) {
                    view.bindCursorItem(cursor, cookie);
                } else {
                    closeCursor(cursor);
                }
                break;

            case 10:
                view.bindCursorItem(cursor, cookie);
                break;

            // Token 12 schedules a download as token 5, so it continues through threads and
            // comments; token 13 below downloads only.
            case 12:
                scheduleDownload(5, Request.Priority.NORMAL);
                if (cursor != null) {
                    cursor.close();
                }
                break;

            case 13:
                scheduleDownload(13, Request.Priority.NORMAL);
                if (cursor != null) {
                    cursor.close();
                }
                break;

            default:
                if (cursor != null) {
                    cursor.close();
                }
                break;
        }
    }

    @Override
    public void onCaseReload(String caseId) { }

    /**
     * Cancels only the requests tagged with requestTag: thread lists, including the stored retry,
     * thread content and comments.
     */
    void cancelRequests() {
        VolleySingleton.getInstance().getRequestQueue().cancelAll(requestTag);
    }

    /**
     * Matches the record row on case, portal and department ids, so a row with the same case id in
     * another department is left alone.
     */
    public void clearArchivedFlag() {
        Uri uri = SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI;
        ContentValues values = new ContentValues();
        values.put("IS_ARCHIVED", "false");
        getQueryHandler().startUpdate(-1, null, uri, values,
                "CASEID=? AND PORTALID=? AND DEPARTMENTID=?",
                new String[]{params.caseId, params.portalId, params.departmentId});
    }

    void clearVisited() {
        visitedThreadIds.clear();
    }

    void scheduleCommentDelete(ConversationCommentView commentView, int position) {
        TaskExecutor.executeOnSecondaryPool(() -> deleteComment(commentView, position));
    }

    @Override
    public void showMessage(int message) {
        view.onProgress(message);
    }

    /**
     * Drops the locally cached case and its links, then queues an offline action carrying the
     * position. It does not start a download itself.
     */
    public void refreshTicket(int position) {
        clearTicketCache();
        logTicketPosition(position);
    }

    /**
     * Delegates to TicketActionUpdater.unarchiveCase with the portal, case and department ids,
     * passing this presenter as its callback.
     */
    void fetchAttachments() {
        TicketActionUpdater updater = new TicketActionUpdater(this);
        updater.unarchiveCase(params.portalId, params.caseId, params.departmentId);
    }

    /**
     * Type 6 discards a draft with flag 1 and type 18 a scheduled reply with flag 2. Any other
     * type sends the request with no flag set and shows no messages. threadId, orgId and
     * modifiedTime must be numeric strings, or Long.parseLong throws before anything is sent.
     */
    void discardDraftOrSchedule(String orgId, String modifiedTime, String threadId, int type) {
        TicketData ticketData = new TicketData(Long.parseLong(threadId));
        ticketData.setOrgId(Long.parseLong(orgId));
        ticketData.setModifiedTime(Long.parseLong(modifiedTime));

        if (type == 6) {
            AppUtils.showMessage(activity, activity.getString(R.string.compose_discard_draft));
            ticketData.setFlags(1);
        }else if(type == 18){
            AppUtils.showMessage(activity, activity.getString(R.string.compose_discard_schedule));
            ticketData.setFlags(2);
        }

        DiscardScheduledReply.DiscardRequest request = new DiscardScheduledReply.DiscardRequest(ticketData);
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createPinUseCase(), request, new BackgroundTask.TaskCallback<DiscardScheduledReply.DiscardResponse>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(DiscardScheduledReply.DiscardResponse response) {
                if(type == 6){
                    AppUtils.showMessage(activity, activity.getString(R.string.compose_discard_draft_success));
                    view.openModule(Module.THREADS, threadId);
                }else if(type == 18){
                    AppUtils.showMessage(activity, activity.getString(R.string.compose_discard_schedule_success));
                }
                // After either discard, scheduleRefresh(12) downloads the ticket as token 5, so
                // threads and comments reload too. Only a draft discard reopens the THREADS
                // module.
                scheduleRefresh(12);
                AppUtils.setTicketAttributeChanged(true);
                clearArchivedFlag();
            }

            @Override
            public void onError(ErrorResult exception) {
                if(type == 6){
                    AppUtils.showMessage(activity, activity.getString(R.string.compose_discard_draft_error));
                }else if(type == 18){
                    AppUtils.showMessage(activity, activity.getString(R.string.compose_discard_schedule_error));
                }
            }
        });
    }

    void attachFile(String assigneeId, int position) {
        TicketActionUpdater updater = new TicketActionUpdater(this);
        updater.updateDueDate(assigneeId, position, params);
    }

    /**
     * Skips the thread list request and reloads only comments, which ends in a token 2 query.
     */
    void refreshThreads() {
        scheduleComments(2, Request.Priority.IMMEDIATE);
    }

    /**
     * Writes "Read" or "Unread" to the local row. This runs before, and apart from, the server
     * call in updateReadState.
     */
    private void updateReadStatus(boolean read) {
        ContentValues values = new ContentValues();
        values.put("READSTATUS", read ? "Read" : "Unread");

        Uri uri = SupportDatabaseContract.SupportRecordDataColumns.RECORD_DATA_URI;
        getQueryHandler().startUpdate(-1,
                null,
                uri,
                values,
                "CASEID=? AND PORTALID=? AND DEPARTMENTID=?",
                new String[]{params.caseId, params.portalId, params.departmentId}
        );
    }

    /**
     * When signing produced data, the request URL is the base URL passed in with WafManager
     * appending the signed data, rather than uri with its readable query. Without signed data the
     * full uri with its query is used.
     */
    private String resolveUrl(EncryptedData signed, String fallback, Uri uri) {
        return signed != null
                ? WafManager.INSTANCE.appendQueryParams(fallback, signed)
                : uri.toString();
    }

    /**
     * Puts orgId into param as a side effect, so every request bundle built here carries it. Only
     * the query part of uri is encrypted, together with the portal id; a null result makes
     * resolveUrl fall back to the plain uri.
     */
    private EncryptedData signUri(Uri uri, Bundle param) {
        param.putString("orgId", params.portalId);
        return WafManager.INSTANCE.requestEncrypted(uri.getQuery(), params.portalId);
    }

    private void scheduleMarkRead(boolean read) {
        TaskExecutor.executeOnSecondaryPool(() -> markThreadsRead(read));
    }

    void sendAttachment(boolean isMoved, String caseId, boolean isBulk) {
        TicketActionUpdater updater = new TicketActionUpdater(this);
        updater.setFollowing(isMoved, caseId, isBulk);
    }

    void sendReply(
            String actionAlias,
            String actionExtraAlias,
            int position,
            String callbackAction,
            boolean isSuccess
    ) {
        TicketActionUpdater updater = new TicketActionUpdater(this);
        updater.updateTicketStatus(
                actionAlias, actionExtraAlias, position, params, null, callbackAction, false, isSuccess);
    }

    /**
     * Only 13 is kept as a token. Every other type, such as 12 from a discard, becomes token 5,
     * which continues into the threads and comments loads.
     */
    void scheduleRefresh(int type) {
        if (type == 13) {
            scheduleDownload(13, Request.Priority.NORMAL);
        } else {
            scheduleDownload(5, Request.Priority.NORMAL);
        }
    }

    /**
     * Created lazily on first use, with the application content resolver and this presenter as
     * listener. Every provider query and update in this class goes through this one handler.
     */
    private WeakAsyncQueryHandler getQueryHandler() {
        if (queryHandler == null) {
            queryHandler = new WeakAsyncQueryHandler(
                    AppConstants.instance.getContentResolver(), this);
        }

        return queryHandler;
    }

    /**
     * A null item does nothing. The item itself is the cookie, so onAsyncResult can bind the
     * cursor to the right row.
     */
    void queryThreadItems(int token, ConversationThreadViewItem item) {
        if (item != null) {
            Uri uri = SupportDatabaseContract.SupportSingleThreadInfoColumns.CONTENT_URI;
            String[] selectionArgs = new String[]{item.getThreadId()};
            getQueryHandler().startQuery(
                    token,
                    item,
                    uri,
                    null,
                    "THREADID=?",
                    selectionArgs,
                    null);
        }
    }

    /**
     * An item that already has details is cleared and reloaded from the server with token 4.
     * Otherwise the provider is checked first with token 3, which loads from the server only when
     * no row is found. A null item takes the second branch, and queryThreadItems ignores it.
     */
    void refreshThreadItem(ConversationThreadViewItem item) {
        if (item != null && item.hasDetails()) {
            view.clearThread(item);
            loadThread(4, item);
        } else {
            queryThreadItems(3, item);
        }
    }

    /**
     * The opening counterpart of refreshThreadItem: with details present it runs a server load
     * that ends at token 10, otherwise a provider query with token 9. item must not be null.
     */
    void openThreadItem(ConversationThreadViewItem item) {
        if (item.hasDetails()) {
            loadThread(10, item);
        } else {
            queryThreadItems(9, item);
        }
    }

    /**
     * Runs synchronously on the calling thread. The caller owns the returned cursor and must close
     * it, and ContentResolver.query may return null.
     */
    Cursor queryThreadCursor(ConversationThreadViewItem item) {
        Uri uri = SupportDatabaseContract.SupportThreadDetailsColumns.CONTENT_URI;
        String[] selectionArgs = new String[]{item.getThreadId()};
        return AppConstants.instance.getContentResolver().query(uri,
                null,
                "THREADID=?",
                selectionArgs,
                null);
    }

    public String getSelectedThreadId() {
        return currentThreadId;
    }

    /**
     * Records the thread id as visited before loading. Once a token 2 or 5 list has bound, content
     * requests go out IMMEDIATE; before that they use NORMAL. Offline, the row is reverted the
     * same way as in loadThreadContent.
     */
    private void loadThread(int type, ConversationThreadViewItem threadItem) {
        if (AppUtils.isNetworkConnected()) {
            if (threadItem.getThreadId() != null) {
                visitedThreadIds.add(threadItem.getThreadId());
            }
            if(threadsLoaded) {
                scheduleThreadContent(type, threadItem, Request.Priority.IMMEDIATE);
            }
            else {
                scheduleThreadContent(type, threadItem, Request.Priority.NORMAL);
            }
        } else {
            view.showError(1);
            threadItem.progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    threadItem.progressBar.setVisibility(View.GONE);
                    threadItem.progressLayout.setVisibility(View.GONE);
                    threadItem.setOnClickListener(threadItem.releaseClickListener);

                    threadItem.summaryView.setVisibility(View.VISIBLE);
                    threadItem.timeView.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    /**
     * Header order in the LinkedHashMap is User-agent, then the session headers, then
     * Authorization, then whatever WafManager.applyHeaderMap adds for the signed data. The request
     * classes add their featureFlags after this.
     */
    public static Map buildHeaders(EncryptedData encryptedData, String portalId)
            throws AuthFailureError {
        LinkedHashMap headers = buildBaseHeaders(portalId);
        WafManager.INSTANCE.applyHeaderMap(headers, encryptedData, portalId);
        return headers;
    }

    /**
     * The empty check after registering the listener only passes if onResult has already run
     * inside addLogoutListener. Otherwise Authorization is absent and AuthFailureError is thrown.
     */
    public static LinkedHashMap buildBaseHeaders(String portalId) throws AuthFailureError {
        LinkedHashMap headers = new LinkedHashMap();
        headers.put("User-agent", AppUtils.getUserAgentWithExtra(portalId));
        SessionHelper sessionHelper = SessionHelper.getInstance();
        SessionHelper.addHeaders(headers);
        // The callback fills in the Authorization header; a missing token fails the request
        sessionHelper.addLogoutListener(new ActivityCallbacks() {
            @Override
            public void onReady() {
            }

            @Override
            public void onResult(Bundle bundle) {
                String authToken = OAuthHelper.instance.getAuthHeaderFromBundle(bundle);
                headers.put("Authorization", authToken);
                WafManager.INSTANCE.setAuthToken(authToken, null);
            }

            @Override
            public void onError(int i, String s) {
                // An error passes its code to AppUtils.handleErrorCode and leaves Authorization
                // unset.
                AppUtils.handleErrorCode(i);
            }
        });
        if (TextUtils.isEmpty((CharSequence) headers.get("Authorization"))) {
            throw new com.android.volley.AuthFailureError();
        }
        return headers;
    }

    /**
     * The caller owns the returned cursor, which may be null, and must close it.
     */
    public static Cursor querySendingComments(String caseId) {
        Cursor cursor = AppConstants.instance.getContentResolver().query(
                SupportDatabaseContract.SupportCommentsColumns.CONTENT_URI,
                null,
                "CASEID = ? AND COMMENTSTATE like 'sending%' ",
                new String[]{caseId},
                null);
        return cursor;
    }
    
    /**
     * Shared between the threads load and its error handler: pendingRequest is the last thread
     * list request queued, and loading records that the single retry has been used.
     */
    private static final class RequestState {
        boolean loading = false;
        TicketDetailThreadsRequest pendingRequest = null;
    }

    /**
     * portalId and departmentId are fixed for the screen, while caseId can be switched through
     * setCaseId. The three-argument constructor leaves viewName null, and downloadTicket then puts
     * that null into its bundle.
     */
    public static class TicketParams {
        public final String portalId;
        public final String departmentId;
        public String caseId;
        public String contextId = null;
        public String threadId;
        public String viewName;

        public void setThreadId(String threadId) {
            this.threadId = threadId;
        }

        public TicketParams(String portalId, String departmentId, String caseId) {
            this.portalId = portalId;
            this.departmentId = departmentId;
            this.caseId = caseId;
        }

        public TicketParams(String portalId, String departmentId, String contextId, String viewName, String caseId) {
            this.portalId = portalId;
            this.departmentId = departmentId;
            this.contextId = contextId;
            this.caseId = caseId;
            this.viewName = viewName;
        }
    }

    /**
     * Callbacks into the screen. The bind methods receive cursors from onAsyncResult, and
     * showError receives the numeric codes chosen by the error handlers above.
     */
    public interface TicketDetailsView {
        void bindTicket(Cursor cursor);
        void bindThread(Cursor cursor, Object token);
        void bindComments(Cursor cursor);
        void bindAttachments(Cursor cursor);
        void bindThreadItems(Cursor cursor, Object token, long caseId);
        void bindDrafts(Cursor cursor);
        void bindCursorItem(Cursor cursor, Object token);
        void showError(int messageId);
        void showStatus(boolean isDraft, boolean isPinned, String channel);
        void showCommentError(int mPosition, ConversationCommentView mCommentView);
        void showThreadError(int mPosition, ConversationThreadViewItem threadItem);
        void showAttachmentResult(String agentId, String agentName);
        void openModule(Module module, String id);
        void notifyDataChanged();
        void refreshList();
        void onProgress(int message);
        void clearThread(Object value);
    }
}
