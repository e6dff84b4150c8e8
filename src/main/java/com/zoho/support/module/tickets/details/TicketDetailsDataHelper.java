/*
 * Loads and refreshes one ticket's conversation view by pairing content-provider reads with Volley
 * requests. Reads go through a lazily built async query handler, and every result comes back to
 * onQueryComplete, where the int token picks the listener callback and any follow-up load. A full
 * server refresh is a chain: ticket detail, then the threads list, then the comments list, then a
 * DB query whose token decides how the listener shows the list. The class also handles read
 * status, ticket and comment deletion, draft discard through a loader, quick actions delegated to
 * TicketQuickActionUtil, and a static email-to-agent-name cache shared by all instances. The
 * thread-content, threads-list and comments requests carry mRequestTag, so
 * cancelAllPendingRequests drops them together.
 */
package com.zoho.support.module.tickets.details;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zoho.accounts.zohoaccounts.IAMErrorCodes;
import com.zoho.support.R;
import com.zoho.support.ZohoSupportResultReceiver;
import com.zoho.support.authentication.AuthHandler;
import com.zoho.support.module.tickets.mail.DiscardDraftLoader;
import com.zoho.support.provider.ZohoSupportContract;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtil;
import com.zoho.support.util.DebugUtils;
import com.zoho.support.util.ImageUtility;
import com.zoho.support.util.TicketQuickActionUtil;
import com.zoho.support.util.TicketUtility;
import com.zoho.support.util.ZSupportAPICallHandler;
import com.zoho.support.util.ZohoSupportAsyncQueryHandler;
import com.zoho.support.volley.TicketDetailThreadsRequest;
import com.zoho.support.volley.VolleySingleton;
import com.zoho.evvevel.offline.OfflineActionUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for four callback sources: loader callbacks for discarding drafts,
 * result-receiver callbacks, quick-action snackbar requests and async query completions. All of
 * them report to mListener.
 */
public final class TicketDetailsDataHelper implements LoaderManager.LoaderCallbacks<Object>, ZohoSupportResultReceiver.ZohoSupportResultReceiverDelegate, TicketQuickActionUtil.TicketQuickActionHelper, ZohoSupportAsyncQueryHandler.AsyncQueryListener {

    private static final int INITIAL_AGENT_MAP_CAPACITY = 20;
    /**
     * These ids serve both as request ids through the download chain and as async query tokens.
     * onQueryComplete switches on them, so each value must stay distinct.
     */
    private static final int INITIAL_DATA_FROM_DB = 1;
    private static final int INITIAL_DATA_FROM_SERVER = 2;
    private static final int SHOW_THREAD_CONTENT_IF_IN_DB = 3;
    private static final int SHOW_THREAD_CONTENT_MUST = 4;
    private static final int SHOW_REFRESHED_LIST = 5;
    private static final int SHOW_SINGLE_THREAD_ATTACHMENTS = 6;
    private static final int SET_AGENT_NAME_FROM_EMAIL = 7;
    private static final int SHOW_REFRESHED_LIST_FROM_DB = 8;
    /**
     * Visible at package level, unlike most tokens, so classes in this package can refer to it.
     */
    static final int SHOW_PREFETCHED_THREAD_CONTENT_IF_IN_DB = 9;
    private static final int SHOW_PREFETCHED_THREAD_CONTENT_MUST = 10;
    static final int GET_METADATA = 12;
    public static final int GET_METADATA_FOR_TICKET_DOWNLOAD = 13;
    private static final int SHOW_SINGLE_COMMENT_ATTACHMENTS = 14;

    /**
     * Static, so the cache outlives any one helper and is shared across tickets. It is keyed by
     * email and created lazily in getAgentNameMap. The shown code only adds entries to it.
     */
    private static HashMap<String, AgentMapData> sAgentEmailToNameMap;
    private final Activity mActivity;
    private final TicketDetailsDataHelperListener mListener;
    private final TicketDetailsId mTicketDetailsId;

    /**
     * Plain holder. It is only read and written through getTicketCreatedTime and
     * setTicketCreatedTime.
     */
    private String mTicketCreatedTime;
    /**
     * Only read and cleared in didReceiveResult. The service is stopped only while this is
     * non-null.
     */
    private Intent serviceIntent;
    /**
     * Becomes true once the INITIAL_DATA_FROM_SERVER query result has reached the listener. From
     * then on, thread-content downloads go out at IMMEDIATE priority instead of NORMAL.
     */
    private boolean mHasInitialDataFromServerSet = false;
    /**
     * Built on first use by getQueryHandler. getThreadContent(int, item) and getAttachments read
     * this field directly, so getQueryHandler must already have run, for example through
     * getInitialSetupData.
     */
    private ZohoSupportAsyncQueryHandler mQueryHandler;
    /**
     * Tag set on the thread-content, threads and comments requests. cancelAllPendingRequests
     * cancels by this tag.
     */
    private final Object mRequestTag;


    /**
     * Keeps the last queued threads request and a one-shot flag. hasRetried is never reset, so one
     * helper instance retries a threads request at most once in its lifetime.
     */
    private final RetryThreadsList mRetryThreadsList = new RetryThreadsList();

    /**
     * Stores the collaborators only. No query or request starts until a caller invokes one of the
     * load methods.
     */
    public TicketDetailsDataHelper(Activity activity, TicketDetailsDataHelperListener listener, TicketDetailsId ticketDetailsId, Object requestTag) {
        this.mActivity = activity;
        this.mListener = listener;
        this.mTicketDetailsId = ticketDetailsId;
        this.mRequestTag = requestTag;
    }

    /**
     * Synchronous query for this case's comments whose COMMENTSTATE starts with "sending". The
     * caller owns the returned cursor and must close it.
     */
    public static Cursor getCommentsQuery(String caseId) {
        return AppConstants.appContext.getContentResolver().query(ZohoSupportContract.SupportCommentsEntity.CONTENT_URI,
                null,
                "CASEID = ? AND COMMENTSTATE like 'sending%' ",
                new String[]{caseId},
                null);
    }

    /**
     * Department id from the shared TicketDetailsId, which is fixed at construction.
     */
    public String getDepartmentId() {
        return mTicketDetailsId.mDeptId;
    }

    /**
     * POSTs a request for one thread's content. The success lambda ignores the response body and
     * re-reads the thread from the DB with the same requestId, so the content reaches the listener
     * through onQueryComplete.
     */
    private void downloadThreadContent(final int requestId, final ConversationThreadViewItem conversationThreadViewItem, Request.Priority priority) {
        if (AppUtil.isNetworkConnectionAvailable()) {
            Uri uri = Uri.parse(ZSupportAPICallHandler.getUrl(17)).buildUpon()
                    .appendQueryParameter("orgId", mTicketDetailsId.mPortalId)
                    .appendQueryParameter("threadId", conversationThreadViewItem.getThreadId())
                    .appendQueryParameter("accFrom", "android")
                    .appendQueryParameter("entityId", mTicketDetailsId.mCaseId)
                    .build();
            DebugUtils.logd("thread content uri " + uri.toString());

            // Ids handed to the request together with the "thread_content" label.
            // TicketDetailThreadsRequest receives them.
            Bundle bundle = new Bundle();
            bundle.putString("caseid", mTicketDetailsId.mCaseId);
            bundle.putString("messageid", conversationThreadViewItem.getMessageId());
            bundle.putString("threadid", conversationThreadViewItem.getThreadId());


            TicketDetailThreadsRequest threadsRequest = new TicketDetailThreadsRequest(Request.Method.POST, uri.toString(),
                    response -> getThreadContent(requestId, conversationThreadViewItem),
                    error -> {
                        NetworkResponse networkResponse = error.networkResponse;
                        // HTTP 401 is reported as error 11, and every other failure, including a
                        // missing networkResponse, as error 4.
                        if (networkResponse != null && networkResponse.statusCode == 401) {
                            mListener.setError(11);
                        } else {
                            mListener.setError(4);
                        }
                    }, "thread_content", bundle) {
                @Override
                public Map<String, String> getHeaders() {
                    // Headers are built per request at send time, so each attempt reads the
                    // current token.
                    return getHeaderMapWithAuth();
                }

                @Override
                public Request.Priority getPriority() {
                    return priority;
                }
            };
            final RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
            threadsRequest.setTag(mRequestTag);
            // The add is posted to the Handler of the calling thread's Looper, so this method must
            // run on a thread that has one, such as the main thread.
            new Handler().post(() -> requestQueue.add(threadsRequest));
        } else {
            mListener.setError(1);
            // Offline: after 300 ms the spinner is hidden and the collapsed summary, time view and
            // expand listener are restored, so the item can be tapped again.
            conversationThreadViewItem.progressBar.postDelayed(() -> {
                conversationThreadViewItem.progressBar.setVisibility(View.GONE);
                conversationThreadViewItem.progressLayout.setVisibility(View.GONE);
                conversationThreadViewItem.setOnClickListener(conversationThreadViewItem.expandListener);
                conversationThreadViewItem.summaryView.setVisibility(View.VISIBLE);
                conversationThreadViewItem.timeView.setVisibility(View.VISIBLE);
            }, 300L);
        }
    }

    /**
     * Builds the User-agent and Authorization headers. The Authorization check runs right after
     * the token call, so only a header that positive() delivers before that call returns counts.
     * Otherwise, including after negative(), AuthFailureError is thrown.
     */
    public static Map<String, String> getHeaderMapWithAuth() {
        try {
            // LinkedHashMap keeps the insertion order, so User-agent comes before Authorization.
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("User-agent", AppUtil.getUserAgent(false));
            AuthHandler.getInstance().getAuthenticationTokenForHeader(new AuthHandler.AuthCallBack() {
                @Override
                public void positive(String header) {
                    headers.put("Authorization", header);
                }

                @Override
                public void negative(IAMErrorCodes iamErrorCode) {
                    AppUtil.handleIAMError(iamErrorCode);
                }
            });
            if(TextUtils.isEmpty(headers.get("Authorization"))){
                throw new AuthFailureError();
            }
            return headers;
        } catch (Throwable throwable) {
            // Volley's AuthFailureError is checked, but this method declares no throws clause.
            // rethrow passes it, or any other throwable, up unchanged to the getHeaders overrides.
            throw rethrow(throwable);
        }
    }

    /**
     * Shows the cached conversation at once through token INITIAL_DATA_FROM_DB. When online, it
     * starts the server chain at HIGH priority, whose final query uses INITIAL_DATA_FROM_SERVER.
     * When offline, it queries the DB with the same token again and reports error 6.
     */
    void getInitialSetupData(int getTicketMetaInTicketDetails) {
        queryConversationListFromDb(INITIAL_DATA_FROM_DB, mTicketDetailsId.mCaseId);
        if (AppUtil.isNetworkConnectionAvailable()) {
            // A value of 1 also fetches ticket metadata. That call stops after the detail request,
            // so the threads chain on the next line runs alongside it rather than after it.
            if (getTicketMetaInTicketDetails == 1)
                getRefreshedConversationList(GET_METADATA_FOR_TICKET_DOWNLOAD);
            downloadThreadsList(INITIAL_DATA_FROM_SERVER, Request.Priority.HIGH);
        } else {
            queryConversationListFromDb(INITIAL_DATA_FROM_DB, mTicketDetailsId.mCaseId);
            mListener.setError(6);
        }
    }

    /**
     * Every id other than GET_METADATA_FOR_TICKET_DOWNLOAD becomes SHOW_REFRESHED_LIST. That chain
     * ends with the cursor going to setRefreshedConversationList.
     */
    void getRefreshedConversationList(int requestId) {
        if (requestId == GET_METADATA_FOR_TICKET_DOWNLOAD)
            downloadSingleTicketDetail(GET_METADATA_FOR_TICKET_DOWNLOAD, Request.Priority.NORMAL);
        else downloadSingleTicketDetail(SHOW_REFRESHED_LIST, Request.Priority.NORMAL);
    }

    /**
     * Sends a low-priority GET with markasread set to "true" or "false". Both handlers are empty,
     * so failure is silent, and the request has no tag, so cancelAllPendingRequests leaves it
     * queued.
     */
    private void setTicketToReadInServer(boolean operationNotRevert) {
        if (AppUtil.isNetworkConnectionAvailable()) {
            Uri uri = Uri.parse(ZSupportAPICallHandler.getUrl(16)).buildUpon()
                    .appendQueryParameter("portalid", mTicketDetailsId.mPortalId)
                    .appendQueryParameter("departmentid", mTicketDetailsId.mDeptId)
                    .appendQueryParameter("caseid", mTicketDetailsId.mCaseId)
                    .appendQueryParameter("needdescription", "true")
                    .appendQueryParameter("accfrom", "AND")
                    .appendQueryParameter("markasread", operationNotRevert ? "true" : "false")
                    .build();
            DebugUtils.logd("threads uri " + uri.toString());


            TicketDetailThreadsRequest threadsRequest = new TicketDetailThreadsRequest(Request.Method.GET, uri.toString(),
                    response -> {

                    },
                    error -> {

                    }, "read_status", null) {
                @Override
                public Map<String, String> getHeaders() {
                    return getHeaderMapWithAuth();
                }

                @Override
                public Request.Priority getPriority() {
                    return Request.Priority.LOW;
                }
            };
            final RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    requestQueue.add(threadsRequest);
                }
            });
        }
    }

    /**
     * Entry point of the refresh chain. This is the only place that checks connectivity through
     * the mActivity overload and builds its URL through AppUtil.getURL instead of
     * ZSupportAPICallHandler.
     */
    private void downloadSingleTicketDetail(final int requestId, Request.Priority priority) {
        if (AppUtil.isNetworkConnectionAvailable(mActivity)) {
            Uri uri = Uri.parse(AppUtil.getURL(47)).buildUpon()
                    .appendQueryParameter("orgId", mTicketDetailsId.mPortalId)
                    .appendQueryParameter("entityId", mTicketDetailsId.mCaseId)
                    .appendQueryParameter("module", "tickets")
                    .appendQueryParameter("include", "contacts,products,assignee,team,departments")
                    .appendQueryParameter("accFrom", "android")
                    .build();

            Bundle bundle = new Bundle();
            bundle.putString("portalid", mTicketDetailsId.mPortalId);
            bundle.putString("departmentid", mTicketDetailsId.mDeptId);
            bundle.putString("entityId", mTicketDetailsId.mCaseId);
            bundle.putBoolean("singleTicketDownloaded", true);
            bundle.putBoolean("ticketDetailUpdate", true);

            TicketDetailThreadsRequest jsonObjectRequest = new TicketDetailThreadsRequest(Request.Method.POST, uri.toString(), response -> {
                // An error body with code 404 deletes this ticket's local data and reports error
                // 18. Any other error code ends the chain with no listener call.
                if (response.getBoolean("isError")) {
                    int errCode = response.getInt("code");
                    if (errCode == 404) {
                        TicketUtility.deleteTicketRelatedData(mTicketDetailsId.mCaseId);
                        mListener.setError(18);
                    }
                } else {
                    // A success continues with the same id and priority. For example,
                    // SHOW_REFRESHED_LIST goes to downloadThreadsList(SHOW_REFRESHED_LIST), then
                    // to downloadCommentsList, then to a query that onQueryComplete routes to
                    // setRefreshedConversationList.
                    if (requestId != GET_METADATA_FOR_TICKET_DOWNLOAD)
                        downloadThreadsList(requestId, priority);
                }
            }, error -> {
                // HTTP 401 is reported as error 11, any other failure as error 2, and a debug
                // toast is shown as well.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.statusCode == 401) {
                    mListener.setError(11);
                } else {
                    mListener.setError(2);
                }
                DebugUtils.toast("Download Record by ID error");
            }, "downloadticketbycaseid", bundle) {
                @Override
                public Map<String, String> getHeaders() {
                    return getHeaderMapWithAuth();
                }

                @Override
                public Request.Priority getPriority() {
                    return priority;
                }
            };
            final RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
            // Added straight away without a Handler post and without mRequestTag, so
            // cancelAllPendingRequests does not cancel it.
            requestQueue.add(jsonObjectRequest);
        } else {
            mListener.setError(1);
        }
    }

    /**
     * Second step of the chain. It GETs the threads list with markasread=false, and a success
     * moves on to downloadCommentsList with the same id and priority.
     */
    private void downloadThreadsList(final int requestId, Request.Priority priority) {

        if (AppUtil.isNetworkConnectionAvailable()) {
            Uri uri = Uri.parse(ZSupportAPICallHandler.getUrl(16)).buildUpon()
                    .appendQueryParameter("portalid", mTicketDetailsId.mPortalId)
                    .appendQueryParameter("departmentid", mTicketDetailsId.mDeptId)
                    .appendQueryParameter("caseid", mTicketDetailsId.mCaseId)
                    .appendQueryParameter("needdescription", "true")
                    .appendQueryParameter("accfrom", "AND")
                    .appendQueryParameter("markasread", "false")
                    .build();
            DebugUtils.logd("threads uri " + uri.toString());

            // Request parameters are repeated in the bundle under "_param" keys, together with a
            // processRequest number. TicketDetailThreadsRequest receives this bundle.
            Bundle bundle = new Bundle();
            bundle.putString("accfrom_param", "AND");
            bundle.putInt("processRequest", 16);
            bundle.putString("portalid_param", mTicketDetailsId.mPortalId);
            bundle.putString("departmentid_param", mTicketDetailsId.mDeptId);
            bundle.putString("caseid_param", mTicketDetailsId.mCaseId);
            bundle.putString("caseid", mTicketDetailsId.mCaseId);
            bundle.putString("markasread_param", "true");
            bundle.putString("needdescription_param", "true");


            TicketDetailThreadsRequest threadsRequest = new TicketDetailThreadsRequest(Request.Method.GET, uri.toString(),
                    response -> downloadCommentsList(requestId, priority),
                    error -> {
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == 401) {
                            mListener.setError(11);
                        } else if (String.valueOf(error.getMessage()).equals("4861")) {
                            mListener.setError(12);
                        } else if (String.valueOf(error.getMessage()).equals("4401")) {
                            mListener.setError(13);
                        } else if (!mRetryThreadsList.hasRetried) {
                            // retry the threads request once before reporting an error
                            mRetryThreadsList.hasRetried = true;
                            final RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
                            mRetryThreadsList.request.setTag(mRequestTag);
                            new Handler().post(() -> {
                                TicketDetailThreadsRequest request = mRetryThreadsList.request;
                                requestQueue.add(request);
                            });
                        } else {
                            // The final failure depends on the chain: INITIAL_DATA_FROM_SERVER
                            // reports error 8, SHOW_REFRESHED_LIST reports 7, and anything else
                            // reports 2.
                            if (requestId == INITIAL_DATA_FROM_SERVER)
                                mListener.setError(8);
                            else if (requestId == SHOW_REFRESHED_LIST)
                                mListener.setError(7);
                            else
                                mListener.setError(2);

                            DebugUtils.toast("thread error");
                            DebugUtils.logd("volleyerror " + error.toString());
                        }
                    }, "threads", bundle) {
                @Override
                public Map<String, String> getHeaders() {
                    return getHeaderMapWithAuth();
                }

                @Override
                public Request.Priority getPriority() {
                    return priority;
                }
            };
            final RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
            threadsRequest.setTag(mRequestTag);
            new Handler().post(() -> {
                // The request is stored inside the posted runnable just before it is queued, so
                // the retry branch always re-adds the most recently queued threads request.
                mRetryThreadsList.request = threadsRequest;
                requestQueue.add(threadsRequest);
            });
        } else {
            mListener.setError(1);
        }
    }

    /**
     * Last network step. A success queries the conversation view with requestId, and
     * onQueryComplete uses that token to pick the listener callback.
     */
    private void downloadCommentsList(final int requestId, Request.Priority priority) {
        if (AppUtil.isNetworkConnectionAvailable()) {
            Uri uri = Uri.parse(ZSupportAPICallHandler.getUrl(18)).buildUpon()
                    .appendQueryParameter("orgId", mTicketDetailsId.mPortalId)
                    .appendQueryParameter("entityId", mTicketDetailsId.mCaseId)
                    .appendQueryParameter("module", "tickets")
                    .appendQueryParameter("responseFormat", "json")
                    .build();
            DebugUtils.logd("comment uri " + uri.toString());
            Bundle bundle = new Bundle();
            bundle.putString("accfrom_param", "AND");
            bundle.putInt("processRequest", 18);
            bundle.putString("portalid_param", mTicketDetailsId.mPortalId);
            bundle.putString("departmentid_param", mTicketDetailsId.mDeptId);
            bundle.putString("caseid_param", mTicketDetailsId.mCaseId);
            bundle.putString("caseid", mTicketDetailsId.mCaseId);

            TicketDetailThreadsRequest threadsRequest = new TicketDetailThreadsRequest(Request.Method.POST, uri.toString(),
                    response -> queryConversationListFromDb(requestId, mTicketDetailsId.mCaseId),
                    error -> {
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == 401) {
                            mListener.setError(11);
                        } else if (requestId == INITIAL_DATA_FROM_SERVER) {
                            queryConversationListFromDb(requestId, mTicketDetailsId.mCaseId);
                            mListener.setError(3);
                        } else if (requestId == SHOW_REFRESHED_LIST) {
                            mListener.setError(7);
                        } else {
                            mListener.setError(3);
                        }
                        DebugUtils.toast("comment error");
                    }, "comments", bundle) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> request = getHeaderMapWithAuth();
                    // Adds the featureFlags header on top of the shared auth headers. The map is a
                    // fresh LinkedHashMap each time, so this does not affect other requests.
                    request.put("featureFlags", "commentAttachment");
                    return request;
                }

                @Override
                public Request.Priority getPriority() {
                    return priority;
                }
            };
            final RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
            threadsRequest.setTag(mRequestTag);
            new Handler().post(() -> requestQueue.add(threadsRequest));
        } else {
            mListener.setError(1);
        }
    }


    /**
     * Every conversation-list read goes through here. caseId is passed in the selection position
     * with no selection args and a null cookie, and the token chooses the callback in
     * onQueryComplete.
     */
    private void queryConversationListFromDb(int token, String caseId) {
        final Uri uri = ZohoSupportContract.ConversationViewDataEntity.CONTENT_URI;
        getQueryHandler().startQuery(token, null, uri, null, caseId, null, null);
    }

    /**
     * Builds the handler lazily with the application context's resolver and this as listener, so
     * every query started through it reports to onQueryComplete.
     */
    private ZohoSupportAsyncQueryHandler getQueryHandler() {
        if (mQueryHandler == null) {
            mQueryHandler = new ZohoSupportAsyncQueryHandler(AppConstants.appContext.getContentResolver(), this);
        }
        return mQueryHandler;
    }

    /**
     * Drafts and the case description always come from the server. Other threads are read from the
     * DB only, and on a miss the prefetch token just closes the cursor without falling back to the
     * server.
     */
    void getPrefetchedThreadContent(ConversationThreadViewItem conversationThreadViewItem) {
        if (conversationThreadViewItem.isDraft() || conversationThreadViewItem.isCaseDescription())
            getThreadContentFromServer(SHOW_PREFETCHED_THREAD_CONTENT_MUST, conversationThreadViewItem);
        else getThreadContent(SHOW_PREFETCHED_THREAD_CONTENT_IF_IN_DB,
                conversationThreadViewItem);
    }

    /**
     * Online, the priority depends on mHasInitialDataFromServerSet: IMMEDIATE after the first
     * server list has been shown, NORMAL before. Offline, it reports error 1 and restores the
     * item's collapsed state after 300 ms.
     */
    private void getThreadContentFromServer(int token, ConversationThreadViewItem conversationThreadViewItem) {
        if (AppUtil.isNetworkConnectionAvailable()) {
            if (mHasInitialDataFromServerSet)
                downloadThreadContent(token, conversationThreadViewItem, Request.Priority.IMMEDIATE);
            else
                downloadThreadContent(token, conversationThreadViewItem, Request.Priority.NORMAL);
        } else {
            mListener.setError(1);
            conversationThreadViewItem.progressBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversationThreadViewItem.progressBar.setVisibility(View.GONE);
                    conversationThreadViewItem.progressLayout.setVisibility(View.GONE);
                    conversationThreadViewItem.setOnClickListener(conversationThreadViewItem.expandListener);
                    conversationThreadViewItem.summaryView.setVisibility(View.VISIBLE);
                    conversationThreadViewItem.timeView.setVisibility(View.VISIBLE);
                }
            }, 300L);
        }
    }

    /**
     * Reads one thread's stored content by THREADID, with the item as cookie so onQueryComplete
     * can hand it back to the listener. A null item starts nothing.
     */
    void getThreadContent(int token, ConversationThreadViewItem conversationThreadViewItem) {

        if (conversationThreadViewItem != null) {
            Uri uri = ZohoSupportContract.SingleThreadInfoDataEntity.CONTENT_URI;
            String selection = "THREADID=?";
            String[] selectionArgs = {conversationThreadViewItem.getThreadId()};
            mQueryHandler.startQuery(token, conversationThreadViewItem, uri, null, selection, selectionArgs, null);
        }
    }

    /**
     * Drafts and the case description are marked as absent from the DB and fetched from the
     * server. Every other item, including null, goes to the DB lookup, which falls back to the
     * server on a miss.
     */
    void getThreadContent(ConversationThreadViewItem conversationThreadViewItem) {
        if (conversationThreadViewItem != null && (conversationThreadViewItem.isDraft() || conversationThreadViewItem.isCaseDescription())) {
            mListener.setNoThreadContentInDb(conversationThreadViewItem);
            getThreadContentFromServer(SHOW_THREAD_CONTENT_MUST, conversationThreadViewItem);
        } else {
            getThreadContent(SHOW_THREAD_CONTENT_IF_IN_DB, conversationThreadViewItem);
        }
    }

    /**
     * A cache hit fills the views at once. A miss looks the email up for this portal
     * asynchronously. The views are held by the query cookie until the query returns.
     */
    public void setAgentNameAndImageFromEmail(String action_more, TextView textView, ImageView imageView, String senderUserId, String senderAgentName) {
        // The cache is keyed by action_more, which is also the EMAIL_ID looked up on a miss. A hit
        // uses the stored name and caseOwnerId for both views.
        if (getAgentNameMap().containsKey(action_more)) {
            AgentMapData agentMapData = getAgentNameMap().get(action_more);
            textView.setText(agentMapData.name);
            ImageUtility.INSTANCE.loadConversationViewOwnerImage(imageView, agentMapData.caseOwnerId, agentMapData.name, senderAgentName);
        } else {
            final Uri uri = ZohoSupportContract.SupportUsersListDataEntity.CONTENT_URI;
            String selection = "EMAIL_ID=? AND PORTALID=? ";
            String[] selectionArgs = {action_more, mTicketDetailsId.mPortalId};
            ZohoSupportAsyncQueryHandler queryHandler = getQueryHandler();
            // The cookie receives senderUserId in its displayName slot and senderAgentName in its
            // key slot. onQueryComplete passes key to the image loader.
            AgentView agentViewCookie = new AgentView(textView, imageView, senderUserId, senderAgentName, action_more);
            queryHandler.startQuery(SET_AGENT_NAME_FROM_EMAIL, agentViewCookie, uri, null, selection, selectionArgs, null);
        }
    }

    /**
     * Creates the shared static map on first use with room for 20 entries before it resizes.
     */
    private HashMap<String, AgentMapData> getAgentNameMap() {
        if (sAgentEmailToNameMap == null) {
            sAgentEmailToNameMap = new HashMap<>(INITIAL_AGENT_MAP_CAPACITY);
        }
        return sAgentEmailToNameMap;
    }

    /**
     * Delegates straight to ImageUtility. No lookup or cache is involved.
     */
    public void setCommenterImageFromZuid(String action_more, ImageView imageView, String senderUserId, String senderAgentName) {
        ImageUtility.INSTANCE.loadConversationViewCommenterImage(imageView, action_more, senderUserId, senderAgentName);
    }


    /**
     * The local READSTATUS update always happens. The server call is made only when online, and
     * nothing is queued for later when offline.
     */
    void setTicketToRead(boolean operationNotRevert) {
        setTicketToReadInDb(operationNotRevert);
        if (AppUtil.isNetworkConnectionAvailable()) {
            setTicketToReadInServer(operationNotRevert);
        }
    }

    /**
     * Removes the ticket locally first, so the list can update at once, then hands the server
     * delete to OfflineActionUtil along with the list position.
     */
    public void deleteTicket(int position) {
        deleteTicketFromDb();
        deleteTicketFromServer(position);
    }

    private void deleteTicketFromDb() {
        Uri uri = ZohoSupportContract.SupportCVAndRequestRelationDataEntity.CONTENT_URI;
        String where = "CASEID=?";
        String[] selectionArgs = {mTicketDetailsId.mCaseId};
        // Removes the ticket's rows from the view-relation table with token -1 and no cookie,
        // asynchronously.
        getQueryHandler().startDelete(-1, null, uri, where, selectionArgs);
        TicketUtility.deleteTicketRelatedData(mTicketDetailsId.mCaseId);
    }

    private void deleteTicketFromServer(int position) {
        JSONObject ticket = new JSONObject();
        // A JSONException is only printed. The action is still performed with whatever fields were
        // put before the failure.
        try {
            ticket.put("portal_id", mTicketDetailsId.mPortalId);
            ticket.put("dept_id", mTicketDetailsId.mDeptId);
            ticket.put("case_id", mTicketDetailsId.mCaseId);
            ticket.put("ticket_position", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The string arguments "DESK" and "1" are passed as they stand to OfflineActionUtil along
        // with the case id and payload.
        OfflineActionUtil.performAction("DESK", "1", mTicketDetailsId.mCaseId, ticket);
    }

    @Override
    public void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // Cases that hand the cursor to mListener leave closing it to the listener. The agent,
        // metadata, default and cache-miss branches close it here.
        switch (token) {
            case INITIAL_DATA_FROM_DB:
                mListener.setInitialDataFromDb(cursor);
                break;

            case INITIAL_DATA_FROM_SERVER:
                mListener.setInitialDataFromServer(cursor);
                // The flag is set only after the listener has the list, which switches later
                // thread-content downloads to IMMEDIATE priority.
                mHasInitialDataFromServerSet = true;
                break;

            case SHOW_THREAD_CONTENT_MUST:
                // The MUST token delivers the cursor even when it is empty or null, then starts
                // the attachment lookup for the same cookie.
                mListener.setThreadContent(cursor, cookie);
                getAttachments(cookie);
                break;

            case SHOW_THREAD_CONTENT_IF_IN_DB:
                // A hit delivers the content and loads attachments. A miss closes the cursor,
                // tells the listener and refetches from the server with the MUST token, whose
                // result is always delivered.
                if (cursor != null && cursor.moveToFirst()) {
                    mListener.setThreadContent(cursor, cookie);
                    getAttachments(cookie);
                } else {
                    mListener.setNoThreadContentInDb(cookie);
                    closeQuietly(cursor);
                    if (cookie instanceof ConversationThreadViewItem)
                        getThreadContentFromServer(SHOW_THREAD_CONTENT_MUST, (ConversationThreadViewItem) cookie);
                }
                break;

            case SHOW_REFRESHED_LIST:
                mListener.setRefreshedConversationList(cursor);
                break;

            case SHOW_SINGLE_THREAD_ATTACHMENTS:
                // Attachments are delivered together with the ticket id from getCaseID, which
                // throws if mCaseId is not numeric.
                mListener.setSingleThreadAttachments(cursor, cookie, getCaseID());
                break;

            case SET_AGENT_NAME_FROM_EMAIL:
                // A matching user row sets the display name to first plus " " plus last, with
                // nulls turned into empty strings. For example, "A" and null give "A ".
                if (cookie != null && cursor != null && cursor.moveToFirst()) {
                    if (cookie instanceof AgentView) {
                        AgentView agentView = (AgentView) cookie;
                        TextView textView = agentView.textView;
                        ImageView imageView = agentView.imageView;
                        String firstName = cursor.getString(cursor.getColumnIndex("FIRST_NAME"));
                        String lastName = cursor.getString(cursor.getColumnIndex("LAST_NAME"));
                        String emailId = cursor.getString(cursor.getColumnIndex("EMAIL_ID"));
                        String userId = cursor.getString(cursor.getColumnIndex("USER_ID"));
                        if (textView != null) {
                            if (firstName == null)
                                firstName = "";
                            if (lastName == null)
                                lastName = "";
                            textView.setText(firstName + " " + lastName);
                        }
                        if (imageView != null) {
                            ImageUtility.INSTANCE.loadConversationViewOwnerImage(imageView, userId, firstName, agentView.key);
                        }

                        // Caches under the row's EMAIL_ID with the user id as owner id, so the
                        // next call for that email is served without a query.
                        getAgentNameMap().put(emailId, new AgentMapData(firstName + " " + lastName, userId));

                    }
                } else if (cookie != null && cursor != null && cursor.getCount() == 0) {
                    if (cookie instanceof AgentView) {
                        AgentView agentView = (AgentView) cookie;
                        TextView textView = agentView.textView;
                        ImageView imageView = agentView.imageView;
                        String email = agentView.email;
                        String agentName = "";
                        if (textView != null) {
                            if (email != null && !email.equals("")) {
                                agentName = AppUtil.getConversationViewCustomerNameFromEmail(email);
                                textView.setText(agentName);
                            }
                        }
                        if (imageView != null) {
                            ImageUtility.INSTANCE.loadConversationViewOwnerImage(imageView, null, agentName, agentView.key);
                        }
                        getAgentNameMap().put(email, new AgentMapData(agentName, null));
                    }
                }
                // Runs for every SET_AGENT_NAME_FROM_EMAIL result, whichever branch was taken,
                // including a null cookie.
                closeQuietly(cursor);
                break;

            case SHOW_REFRESHED_LIST_FROM_DB:
                mListener.setRefreshedListFromDb(cursor);
                break;

            case SHOW_PREFETCHED_THREAD_CONTENT_IF_IN_DB:
                // A prefetch miss is silent. The cursor is closed and the listener is not called.
                if (cursor != null && cursor.moveToFirst())
                    mListener.setPrefetchedThreadContent(cursor, cookie);
                else
                    closeQuietly(cursor);
                break;

            case SHOW_PREFETCHED_THREAD_CONTENT_MUST:
                mListener.setPrefetchedThreadContent(cursor, cookie);
                break;

            // This token only triggers a server refresh. The cursor is discarded and the chain
            // goes on as SHOW_REFRESHED_LIST.
            case GET_METADATA:
                downloadSingleTicketDetail(SHOW_REFRESHED_LIST, Request.Priority.NORMAL);
                if (cursor != null)
                    cursor.close();
                break;

            case GET_METADATA_FOR_TICKET_DOWNLOAD:
                // Like GET_METADATA, but the detail download stops without fetching threads or
                // comments.
                downloadSingleTicketDetail(GET_METADATA_FOR_TICKET_DOWNLOAD, Request.Priority.NORMAL);
                if (cursor != null)
                    cursor.close();
                break;

            case SHOW_SINGLE_COMMENT_ATTACHMENTS:
                mListener.setSingleCommentAttachments(cursor, cookie);
                break;

            default:
                // Unhandled tokens still close their cursor, so unknown results do not leak.
                if (cursor != null)
                    cursor.close();
                break;
        }
    }

    /**
     * Looks up stored attachments by matching the CASEID column against the thread id or the
     * comment id. The item is the cookie, so the result is routed to the thread or comment
     * callback. Other cookie types start nothing.
     */
    void getAttachments(Object cookie) {
        if (cookie != null && cookie instanceof ConversationThreadViewItem) {
            ConversationThreadViewItem threadViewItem = (ConversationThreadViewItem) cookie;
            final Uri uri = ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI;
            String selection = "CASEID=?";
            // The array named projection is passed in the selectionArgs position of startQuery.
            String[] projection = {threadViewItem.getThreadId()};
            String limit = null;

            mQueryHandler.startQuery(SHOW_SINGLE_THREAD_ATTACHMENTS, threadViewItem, uri, null, selection, projection, limit);
        } else if (cookie != null && cookie instanceof ConversationCommentViewItem) {
            ConversationCommentViewItem conversationCommentViewItem = (ConversationCommentViewItem) cookie;
            final Uri uri = ZohoSupportContract.RecordAttachmentDataEntity.CONTENT_URI;
            String selection = "CASEID=?";
            String[] projection = {conversationCommentViewItem.getCommentId()};
            String limit = null;

            mQueryHandler.startQuery(SHOW_SINGLE_COMMENT_ATTACHMENTS, conversationCommentViewItem, uri, null, selection, projection, limit);
        }
    }

    private void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Long.parseLong throws NumberFormatException when mCaseId is null or not numeric.
     */
    public long getCaseID() {
        return Long.parseLong(mTicketDetailsId.mCaseId);
    }

    /**
     * Changes the TicketDetailsId instance held by this helper. Later URLs, queries and quick
     * actions use the new id.
     */
    void setCaseID(String caseId) {
        this.mTicketDetailsId.setCaseId(caseId);
    }

    private void setTicketToReadInDb(boolean operationNotRevert) {
        // marks the ticket as read or unread
        ContentValues values = new ContentValues();
        // Matches on case, portal and department together, so a case id under another portal or
        // department is left unchanged.
        values.put("READSTATUS", (operationNotRevert == true ? "Read" : "Unread"));

        Uri uri = ZohoSupportContract.SupportRequestDataEntity.CONTENT_URI;
        String selection = "CASEID=? AND PORTALID=? AND DEPARTMENTID=?";
        String[] whereArgs = {mTicketDetailsId.mCaseId, mTicketDetailsId.mPortalId, mTicketDetailsId.mDeptId};

        getQueryHandler().startUpdate(-1, null, uri, values, selection, whereArgs);
    }

    /**
     * Cancels only requests tagged with mRequestTag. The detail, read-status and comment-delete
     * requests are untagged and are not cancelled.
     */
    void cancelAllPendingRequests() {
        final RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        requestQueue.cancelAll(mRequestTag);
    }

    @Override
    public void onLoadFinished(Loader<Object> objectLoader, Object o) {

        // The loader result is expected to be a Bundle, and any other type fails the cast. A null
        // bundle or a false isSuccess shows the error toast.
        Bundle bundle = (Bundle) o;
        if (bundle != null && bundle.getBoolean("isSuccess")) {
            AppUtil.showStatusToastMessage(mActivity, AppConstants.appContext.getString(R.string.compose_discard_draft_success));
            // Re-reads the list with the INITIAL_DATA_FROM_SERVER token, so it is shown through
            // setInitialDataFromServer and the priority flag is set again.
            queryConversationListFromDb(INITIAL_DATA_FROM_SERVER, mTicketDetailsId.mCaseId);

        } else {
            AppUtil.showStatusToastMessage(mActivity, AppConstants.appContext.getString(R.string.compose_discard_draft_error));
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        // Reads "threadid" from the bundle, which must be non-null. discardDraft always supplies
        // one. Portal, department and case come from this helper.
        return new DiscardDraftLoader(mActivity, mTicketDetailsId.mPortalId, mTicketDetailsId.mDeptId, mTicketDetailsId.mCaseId, bundle.getString("threadid"));
    }

    @Override
    public void onLoaderReset(Loader<Object> objectLoader) {

    }

    /**
     * Result codes 113 and 112 both stop the running service and clear serviceIntent. Code 112
     * also shows the attachment-download error toast, and other codes are ignored.
     */
    @Override
    public void didReceiveResult(int resultCode, Bundle bundle) {
        if (resultCode == 113) {
            if (serviceIntent != null) {
                mActivity.stopService(serviceIntent);
                serviceIntent = null;
            }
        } else if (resultCode == 112) {
            if (serviceIntent != null) {
                mActivity.stopService(serviceIntent);
                serviceIntent = null;
            }
            AppUtil.showStatusToastMessage(AppConstants.appContext, mActivity.getString(R.string.common_error_while_downloading_attachments));
        }
    }

    /**
     * Each quick action builds a new TicketQuickActionUtil with this as the helper, so its
     * snackbar requests come back through showStatusSnackBar.
     */
    void sendUpdateOwnerChangesToServer(Intent intent) {
        new TicketQuickActionUtil(this).sendUpdateOwnerChangesToServer(intent, mTicketDetailsId);
    }

    void postPriorityToDB(String priority, int adapterPosition) {
        new TicketQuickActionUtil(this).postPriorityToDB(priority, adapterPosition, mTicketDetailsId);
    }

    void postDueDateToDB(String dueDate, int recyclerViewPosition) {
        new TicketQuickActionUtil(this).postDueDateToDB(dueDate, recyclerViewPosition, mTicketDetailsId);
    }

    void updateStatusInfo(String status, String statusColor, int recyclerViewPosition, String statusType) {
        new TicketQuickActionUtil(this).updateStatusInfo(status, statusColor, recyclerViewPosition, mTicketDetailsId, null, statusType, false);
    }

    /**
     * The listener is expected to have removed the comment already. Every failure path calls
     * setBackDeletedComment to restore it at position, and a success re-reads the list.
     */
    void deleteComment(ConversationCommentViewItem commentViewItem, int position) {

        if (AppUtil.isNetworkConnectionAvailable()) {


            new ZSupportAPICallHandler();
            Uri uri = Uri.parse(ZSupportAPICallHandler.getUrl(320)).buildUpon()
                    .appendQueryParameter("entityId", mTicketDetailsId.mCaseId)
                    .appendQueryParameter("commentId", commentViewItem.getCommentId())
                    .appendQueryParameter("module", "tickets")
                    .appendQueryParameter("orgId", mTicketDetailsId.mPortalId)
                    .build();

            Bundle bundle = new Bundle();
            bundle.putString("entityId", mTicketDetailsId.mCaseId);
            bundle.putString("commentId", commentViewItem.getCommentId());

            TicketDetailThreadsRequest threadsRequest = new TicketDetailThreadsRequest(Request.Method.POST, uri.toString(),
                    response -> {
                        // A null response or an error body reports error 17 for code 403 and 14
                        // for anything else. The second check below then restores the comment.
                        if (response == null || response.getBoolean("isError")) {
                            if (response != null && response.getInt("code") == 403) {
                                mListener.setError(17);
                            } else {
                                mListener.setError(14);
                            }
                        } else {
                            queryConversationListFromDb(INITIAL_DATA_FROM_SERVER, mTicketDetailsId.mCaseId);
                        }
                        if (response == null || response.getBoolean("isError")) {
                            mListener.setBackDeletedComment(position, commentViewItem);
                        }
                    },
                    error -> {
                        // HTTP 401 is reported as error 11 and other failures as 14. The comment
                        // is restored either way.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.statusCode == 401) {
                            mListener.setError(11);
                        } else {
                            mListener.setError(14);
                        }
                        mListener.setBackDeletedComment(position, commentViewItem);
                    }, "deleteAComment", bundle) {
                @Override
                public Map<String, String> getHeaders() {
                    return getHeaderMapWithAuth();
                }
            };
            final RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
            // Queued directly with the default priority and no tag.
            requestQueue.add(threadsRequest);
        } else {
            mListener.setError(1);
        }
    }

    @Override
    public void showStatusSnackBar(int value) {
        mListener.showSnackBar(value);
    }

    /**
     * Shows the in-progress toast and restarts loader 1, which replaces any earlier discard.
     * forceLoad starts it at once, and its result arrives in onLoadFinished.
     */
    void discardDraft(String portalId, String deptId, String threadId) {
        Bundle bundle = new Bundle();
        bundle.putString("threadid", threadId);
        AppUtil.showStatusToastMessage(mActivity, AppConstants.appContext.getString(R.string.compose_discard_draft));
        mActivity.getLoaderManager().restartLoader(1, bundle, this).forceLoad();
    }

    @Override
    public void onErrorResetLoader(String file) {

    }

    @Override
    public void onSuccessResetCaseIdInLoader(String caseId) {

    }

    public String getTicketCreatedTime() {
        return mTicketCreatedTime;
    }

    void setTicketCreatedTime(String time) {
        mTicketCreatedTime = time;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    @SuppressWarnings("unused")
    public static class TicketDetailsId {
        public final String mPortalId;
        public final String mDeptId;
        public String mCaseId;
        public String mCustomViewId = null;
        public String mCustomViewOriginalName;

        public TicketDetailsId(String portalId, String deptId, String caseId) {
            this.mPortalId = portalId;
            this.mDeptId = deptId;
            this.mCaseId = caseId;
        }

        /**
         * Variant for tickets opened from a custom view. It also stores the view id and its name.
         */
        public TicketDetailsId(String portalId, String deptId, String customViewId, String customViewOriginalName, String caseId) {
            this.mPortalId = portalId;
            this.mDeptId = deptId;
            this.mCustomViewId = customViewId;
            this.mCaseId = caseId;
            this.mCustomViewOriginalName = customViewOriginalName;
        }

        public void setCaseId(String mCaseId) {
            this.mCaseId = mCaseId;
        }
    }

    /**
     * Callback surface of this helper. Cursors passed in become the implementer's to close, and
     * setError receives the plain int codes used above.
     */
    interface TicketDetailsDataHelperListener {

        void checkOpenOrCloseMenuItem(String statusType, String mStatusColor);

        void setSingleThreadAttachments(Cursor cursor, Object cookie, long mAnnotationActivityId);

        void setThreadContent(Cursor cursor, Object cookie);

        void setNoThreadContentInDb(Object cookie);

        void setPrefetchedThreadContent(Cursor cursor, Object cookie);

        void setInitialDataFromDb(Cursor cursor);

        void setInitialDataFromServer(Cursor cursor);

        void setRefreshedConversationList(Cursor cursor);

        void setError(int errorType);

        void setRefreshedListFromDb(Cursor cursor);

        void setSingleCommentAttachments(Cursor cursor, Object cookie);

        void setBackDeletedComment(int position, ConversationCommentViewItem commentViewItem);

        void showSnackBar(int value);
    }

    /**
     * Query cookie that carries the target views and lookup values from
     * setAgentNameAndImageFromEmail to the SET_AGENT_NAME_FROM_EMAIL branch. The email is kept so
     * the zero-row branch can derive a name and cache it.
     */
    private static class AgentView {
        final TextView textView;
        final ImageView imageView;
        String displayName;
        String key, email;

        AgentView(TextView textView, ImageView imageView, String displayName, String key, String email) {
            this.textView = textView;
            this.imageView = imageView;
            this.displayName = displayName;
            this.key = key;
            this.email = email;
        }
    }

    /**
     * Cached value: the display name and the owner id used for image loading. The owner id is null
     * when the name came from the email.
     */
    private static class AgentMapData {
        final String name;
        final String caseOwnerId;

        AgentMapData(String name, String caseOwnerId) {
            this.name = name;
            this.caseOwnerId = caseOwnerId;
        }
    }


    /**
     * Shared between the queueing runnable and the threads error handler. request is set on every
     * threads download, and hasRetried only ever moves from false to true.
     */
    private final class RetryThreadsList {
        boolean hasRetried = false;
        TicketDetailThreadsRequest request = null;
    }
}
