/*
 * Runs the post-login download screen, chaining service jobs, provider queries and use cases until
 * the ticket views can open. A portal download returns to onResult, which queries the stored
 * organizations; processPortalCursor picks the current portal, checks restrictions, and
 * downloadDepartmentField then walks the portals one at a time before two department-list requests
 * follow. processDepartments picks the request department and starts InitialDownloadService, then
 * module views, ticket layout, reply addresses and the signature download run in turn, moving the
 * bar through 10, 25, 50, 60, 70, 80, 90 and 100. The steps share portalIds, portalNames and
 * serviceIntent. Ends are CustomViewActivity, the add-portal screen, AppRestrictedView or a full
 * session wipe with a sign-out dialog, and some errors simply stop the chain.
 */
package com.zoho.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkInfo;

import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider2.ViewProviders;
import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.NoOpCallback;
import app.base.ErrorResult;
import app.base.TicketData;
import app.prefs.SessionPrefs;
import app.database.DatabasePassphraseManager;
import app.database.EncryptedPreferencesManager;
import app.core3.ActionWorkerViewModel;
import app.core3.OrgPayload;
import app.core3.PnsCrypto;
import app.core3.WafManager;
import departments.DepartmentsRepository;
import app.locale2.EdgeToEdgeUtils;
import app.locale2.ThemeHelper;
import app.moduleview.ModuleViewListUseCase;
import com.zoho.support.ssologin.intropages.IntroAnimationFragment;
import app.restriction.PortalRestrictionUseCase;
import app.selectable.LanguageOption;
import app.support.session.SessionHelper;
import ai.result.ModuleFilter;
import layout2.TicketLoader;
import usecase.ResultCallback;
import usecase.UseCase;
import dept.usecase.DeptListUseCase;
import agent.usecases.AgentDetailUseCase;
import mailreply.usecase.ReplyAddressesUseCase;
import media.AgentCache;

import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.provider.SupportDatabaseHelper;
import com.zoho.support.service.InitialDownloadService;
import com.zoho.support.service.ZohoSupportIntentService;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.ViewUtils;
import com.zoho.support.util.AttachmentUtils;
import com.zoho.support.util.DateTimeUtil;
import com.zoho.support.util.OrgLevelPreferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.view.CustomViewActivity;
import com.zoho.support.workers.BackgroundWorkScheduler;

import analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both listener interfaces so that service results arrive in onResult and provider
 * query or delete completions arrive in onAsyncResult, where the token given to queryHelper picks
 * the branch.
 */
public class DownloadActivity extends AppCompatActivity
        implements CallbackResultReceiver.ResultListener, WeakAsyncQueryHandler.AsyncQueryListener {
    
     /**
      * Created in onCreate before any step runs; token 4 is the stored-organizations query and
      * token 32 the organization delete.
      */
     WeakAsyncQueryHandler queryHelper;
     /**
      * Assigned in onCreate; updateProgress uses it without a null check.
      */
     ProgressBar progressBar = null;
     /**
      * Holds two different mappings over time: portal id to portal name after processPortalCursor,
      * then department id to portal id, plus "0" for all departments, after processDepartments,
      * which clears it first.
      */
     HashMap portalNames = new HashMap();
    /**
     * Read from the launch intent and forwarded to CustomViewActivity.
     */
    boolean isFromSignUp;

    
    /**
     * The one tracked service intent: startOrgService, startRefreshService and downloadPortals
     * stop the previous one before replacing it, and onResult stops it when a final result
     * arrives.
     */
    private Intent serviceIntent;

     /**
      * Queue of portal ids: downloadDepartmentField removes each portal by value when it succeeds
      * and continues with element 0; processDepartments rebuilds it as the distinct portals of the
      * department list and passes it to InitialDownloadService.
      */
     ArrayList portalIds = new ArrayList();
     /**
      * processDepartments appends to this without clearing it, and uses element 0 as the fallback
      * department when none belongs to the current portal.
      */
     ArrayList departmentIds = new ArrayList();

    /**
     * Wipes the session, cookies and search history, then deletes the stored organizations
     * asynchronously; the delete completes in onAsyncResult under token 32, which starts a fresh
     * portal download, and that is the restart.
     */
    private void clearDatabaseAndRestart() {
        ViewUtils.resetSession();
        AppUtils.clearCookies(getApplicationContext());
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(
                getApplication(),
                "com.zoho.support.provider.TicketSearchRecentSuggestionsProvider",
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES
                        | SearchRecentSuggestionsProvider.DATABASE_MODE_2LINES);
        suggestions.clearHistory();
        queryHelper.deleteUri(SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI, 32);
    }

    /**
     * Forces light mode app-wide before opening sign-in, then finishes so back cannot return to
     * this screen.
     */
    private void navigateToSignIn() {
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(1);
        startActivity(new Intent(this, SSOLoginActivity.class));
        finish();
    }

    /**
     * Called from downloadAgentInfo with the department id as lastTicketId. A zero id ends the
     * chain here; otherwise the id is carried in the ticket's created-time field and read back as
     * ticketId, so the _layout key and the address step get the same numeric value.
     */
    private void downloadTicketMetadata(final String orgId, String lastTicketId) {
        if (SessionPrefs.INSTANCE.isZeroIdString(lastTicketId)) {
            return;
        }

        // A non-numeric id makes parseLong throw; the exception is only logged and the bar stays
        // where it was.
        try {
            TicketData ticket = new TicketData(0L);
            ticket.setCreatedTime(Long.parseLong(lastTicketId));
            ticket.setOrgId(Long.parseLong(orgId));
            ticket.setModule(com.zoho.support.base.domain.model.Module.TICKETS);

            final TicketLoader.LoadRequest loadRequest = new TicketLoader.LoadRequest(ticket, true);
            AppProviders.getComponent().execute(
                AppProviders.UseCaseProvider.createVoiceUseCase(),
                loadRequest,
                new BackgroundTask.TaskCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onTicketLoaded((TicketLoader.TicketResult) result);
                    }

                    // Both outcomes store a status under the id's _layout key, 3 here and 1 on
                    // error, then move to 70 and the reply-address step, so a failed layout load
                    // does not stop the download.
                    public void onTicketLoaded(TicketLoader.TicketResult ticketResult) {
                        String ticketId = String.valueOf(loadRequest.getRequest().getCreatedTime());
                        AppUtils.setAppInt(ticketId + "_layout", 3);
                        updateProgress(70);
                        downloadFromAddress(orgId, ticketId);
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        String ticketId = String.valueOf(loadRequest.getRequest().getCreatedTime());
                        AppUtils.setAppInt(ticketId + "_layout", 1);
                        updateProgress(70);
                        downloadFromAddress(orgId, ticketId);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                }
            );
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Loads the ticket module views for the chosen portal and department. On success a zero
     * department id ends at the custom view screen at 100, and any other id moves to 60 and the
     * layout step; an error does nothing, so the chain stops at its current progress.
     */
    private void downloadAgentInfo(final String portalId, final String departmentId) {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(UseCase.ResponseValue response) {
                    if (SessionPrefs.INSTANCE.isZeroIdString(departmentId)) {
                    updateProgress(100);
                    launchCustomView();
                    return;
                }
                updateProgress(60);
                    downloadTicketMetadata(portalId, departmentId);
            }

            @Override
            public void onError(ErrorResponse error) {
            }
        };

        // Both ids must parse as longs; otherwise the exception is logged and no request is made.
        try {
            ModuleFilter moduleFilter = new ModuleFilter(
                Long.parseLong(portalId), 0L,
                Long.parseLong(departmentId),
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS
            );
            moduleFilter.addFlags(4);

            UseCaseExecutor.execute(
                ViewProviders.provideGetModuleViews(),
                new ModuleViewListUseCase.RequestValue(moduleFilter, true, true),
                callback
            );
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Hands the per-department download to InitialDownloadService as background work that runs
     * alongside the rest of the chain; no status receiver is attached, so its results never reach
     * onResult. departmentDetails holds every department except the chosen one, mapped to its
     * portal id.
     */
    private void enqueueInitialDownload(
            ArrayList portalIds,
            HashMap departmentDetails,
            String portalId,
            String departmentId) {
        Intent downloadIntent = new Intent(this, InitialDownloadService.class);
        downloadIntent.putExtra("departmentdetails", departmentDetails);
        downloadIntent.putExtra("portallist", portalIds);
        downloadIntent.putExtra("portalid", portalId);
        downloadIntent.putExtra("departmentid", departmentId);
        // JobIntentService needs one job id per service class, so 1001 matches
        // startRefreshService, which enqueues the same service.
        JobIntentService.enqueueWork(this, InitialDownloadService.class,
                1001, downloadIntent);
    }
    
    /**
     * Download address alone.
     */
    private void downloadFromAddress(final String orgId, final String departmentId) {
        // AddressDownloadListener carries the chain on to 80, 90 and the signature download;
        // departmentId here is the value downloadTicketMetadata passes as ticketId.
        AddressDownloadListener callback = new AddressDownloadListener(this, orgId, departmentId);

        // fetch reply address
        try {
            ModuleFilter moduleFilter = new ModuleFilter(
                Long.parseLong(orgId), 0L,
                0L,
                com.zoho.support.coroutinebase.domain.model.Module.TICKETS
            );

            UseCaseExecutor.execute(
                AppProviders.UseCaseProvider.createDocumentUseCase(),
                new ReplyAddressesUseCase.RequestValue(moduleFilter, true),
                callback
            );
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }
    

    /**
     * Requests the department list for the given org.
     *
     * @param createProps passed on to the department list request
     */
    private void postUserInfo(String orgId, boolean createProps) {
        // The request goes through requestPortalList, so the answer reaches PortalListCallback,
        // which on a non-empty list moves to 50 and asks again with fetchDepartmentList.
        TicketData ticketData = new TicketData(SessionPrefs.INSTANCE.getRequestDepartmentIdLong());
        // An empty org id is sent as -1, the same org value fetchDepartmentList always uses.
        if (orgId.isEmpty()) {
            ticketData.setOrgId(-1L);
        } else {
            ticketData.setOrgId(Long.parseLong(orgId));
        }
        ticketData.setStatus(1);
        ticketData.setSubject("");

        DeptListUseCase.ListRequest request = new DeptListUseCase.ListRequest(ticketData, createProps);
        // requestPortalList runs on the main thread whichever thread calls this.
        new Handler(Looper.getMainLooper()).post(() -> requestPortalList(request));
    }



    /**
     * Download department field.
     */
    private void downloadDepartmentField(final String portalId) {
        // Loads agent details for one portal and on success moves to the next queued portal, so
        // portals are handled strictly one after another. Example: queue [p1, p2] with p1
        // succeeding becomes [p2], p2 runs, the queue empties, and org permissions then the
        // department list are requested. Only access errors are handled; any other error returns
        // and the chain stops.
        ModuleFilter moduleFilter = new ModuleFilter(
            Long.parseLong(portalId), 0L, 0L, com.zoho.support.coroutinebase.domain.model.Module.TICKETS
        );

        AgentDetailUseCase.RequestValue request = new AgentDetailUseCase.RequestValue(moduleFilter);

        UseCaseExecutor.execute(
            AppProviders.UseCaseProvider.createOverviewUseCase(),
            request,
            new ResultCallback() {
                @Override
                public void onSuccess(UseCase.ResponseValue response) {
                    // Every portal sets the bar to the same 25; it does not grow per portal.
                    updateProgress(25);
                    portalIds.remove(portalId);
                    // one portal is downloaded at a time
                    if (portalIds.size() > 0) {
                        downloadDepartmentField((String) portalIds.get(0));
                    } else {
                        // The current portal is read only when the queue empties, so a switch made
                        // by the error branch is used here.
                        final String currentPortalId = SessionPrefs.INSTANCE.getCurrentPortalId();
                        OrgPermissionCache.requestOrgPermissions(currentPortalId, new AbstractProgressCallback() {
                            @Override
                            public void onResult(Object result) {
                                onPermissionsLoaded((OrgLevelPreferences) result);
                            }

                            public void onPermissionsLoaded(OrgLevelPreferences prefs) {
                                postUserInfo(currentPortalId, true);
                            }
                        });
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    if (!ErrorResponse.mapper.isAccessError(error.getErrorCode())) {
                        return;
                    }

                    // portalNames is empty when this runs straight from processLaunchIntent, so an
                    // access error there goes to the single-portal sign-out branch below. With
                    // more than one known portal, the failing one is removed from the queue and
                    // from the stored organizations, and the next queued portal is tried.
                    if (portalNames.size() > 1) {
                        portalIds.remove(portalId);
                        String where = "PORTALID = ? ";
                        String[] selectoinArgs = {portalId};
                        queryHelper.deleteWithSelection(SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI, where, selectoinArgs);

                        if (portalIds.size() > 0) {
                            String nextPortalId = (String) portalIds.get(0);
                            downloadDepartmentField(nextPortalId);
                            // Handle current portal deletion
                            SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
                            // If the dropped portal was current, the next queued portal becomes
                            // current under its stored name; only in this case is the dropped
                            // portal removed from portalNames.
                            if (sessionPrefs.isCurrentPortal(portalId)) {
                                sessionPrefs.setCurrentPortal(nextPortalId,
                                        (String) portalNames.get(nextPortalId));
                                portalNames.remove(portalId);
                            }
                        } else {
                            // Nothing left to try, so the department list is requested for the
                            // current portal, without the org permission request made on the
                            // success path.
                            postUserInfo(SessionPrefs.INSTANCE.getCurrentPortalId(), true);
                        }
                    } else {
                        // A single known portal cannot be replaced, so the session is wiped and
                        // sign-out shown: forbidden mobile access names the portal, any other
                        // access error shows the invalid-agent message.
                        if (error.getErrorCode() == ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS) {
                            String portalName = (String) portalNames.get(portalId);
                            String warningMsg;
                            if (portalName != null) {
                                warningMsg = getString(
                                        R.string.common_org_access_restricted_message, portalName);
                            } else {
                                // Without a name the message is built with an empty argument and
                                // each run of whitespace is collapsed to one space, so no double
                                // space is left where the name would go.
                                warningMsg = getString(
                                        R.string.common_org_access_restricted_message, "")
                                        .replaceAll("\\s+", " ");
                            }
                            resetAndShowSignOut(warningMsg,
                                    getString(R.string.common_error_access_restricted));
                        } else {
                            resetAndShowSignOut(
                                    getString(R.string.common_error_invalid_portal_agent),
                                    getString(R.string.common_error_access_denied));
                        }
                    }
                }
            }
        );
    }

    /* Signature */
    /**
     * Signature download.
     *
     * @param orgId the org id
     */
    void startOrgService(String orgId) {
        // Stops any earlier service job, then enqueues the signature request for the org with a
        // receiver whose results reach onResult, where is_Signature_Downloaded selects the
        // signature branch; job id 1002 is shared with downloadPortals because both enqueue the
        // same intent service.
        if (serviceIntent != null) {
            stopService(serviceIntent);
            serviceIntent = null;
        }
        serviceIntent = new Intent(this, ZohoSupportIntentService.class);
        CallbackResultReceiver mStatusReceiver = new CallbackResultReceiver(new Handler());
        mStatusReceiver.setListener(this);
        serviceIntent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", mStatusReceiver);
        serviceIntent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
        serviceIntent.putExtra("is_Signature_Downloaded", true);
        serviceIntent.putExtra("processRequest", 662);
        serviceIntent.putExtra("isDeskAPI", true);
        serviceIntent.putExtra("orgId", orgId);
        // The agent id is the stored assignee for this org, with an empty default.
        serviceIntent.putExtra("agentId", SessionPrefs.INSTANCE.getUserAssigneeId(orgId, ""));
        JobIntentService.enqueueWork(this, ZohoSupportIntentService.class,
                1002, serviceIntent);
    }

    /**
     * Second department-list request: org -1 and createProps false whatever the current portal is;
     * like postUserInfo it runs on the main thread, and DepartmentListCallback passes a non-empty
     * answer to processDepartments.
     */
    void fetchDepartmentList() {
        TicketData ticketData = new TicketData(SessionPrefs.INSTANCE.getRequestDepartmentIdLong());
        ticketData.setOrgId(-1L);
        ticketData.setSubject("");

        DeptListUseCase.ListRequest request = new DeptListUseCase.ListRequest(ticketData, false);
        new Handler(Looper.getMainLooper()).post(() -> requestDepartmentList(request));
    }

    /**
     * Chooses the request department from a non-empty department list and starts the
     * per-department downloads for it.
     */
    void processDepartments(List list) {
        // Maps department id to portal id, like portalNames here; after the loop the chosen
        // department is removed, leaving the others for InitialDownloadService.
        HashMap departmentNames = new HashMap();
        portalNames.clear();
        portalIds.clear();
        boolean departmentFound = false;
        String localDepartmentName = null;
        String localDepartmentId = null;
        int accessibleDeptCount = 0;

        for (Object obj : list) {
            // The portal id is read from getId2 and the department id from getUpdatedAt.
            LanguageOption entry = (LanguageOption) obj;
            String portalId = String.valueOf(entry.getId2());
            String departmentId = String.valueOf(entry.getUpdatedAt());
            String departmentName = entry.getDisplayName();
            boolean isDefault = entry.isDefault();

            portalNames.put(departmentId, portalId);
            departmentNames.put(departmentId, portalId);
            departmentIds.add(departmentId);

            // Each portal is kept once, in first-seen order.
            if (!portalIds.contains(portalId)) {
                portalIds.add(portalId);
            }

            // A department counts as accessible when its portal is the current portal.
            boolean isAccessible = SessionPrefs.INSTANCE.isCurrentPortal(portalId);
            // localDepartmentId is set together with departmentFound, so only the first accessible
            // department is taken; later entries are skipped whether or not they are default.
            if ((!departmentFound || isDefault) && isAccessible && localDepartmentId == null) {
                departmentFound = true;
                localDepartmentName = departmentName;
                localDepartmentId = departmentId;
            }

            if (isAccessible) {
                accessibleDeptCount++;
            }
        }

            // With two or more accessible departments the pseudo-department "0", labelled as all
            // departments, becomes the request department and is mapped to the current portal so
            // the lookup below finds it. Example: d1 and d2 in current portal p1 and d3 in p2 give
            // request department "0", portal p1, and departmentNames {d1, d2, d3}.
            if (accessibleDeptCount > 1) {
                SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
                String allDeptLabel = getResources().getString(R.string.all_department_label);
                sessionPrefs.setRequestDepartment("0", allDeptLabel);
                portalNames.put("0", sessionPrefs.getCurrentPortalId());
                localDepartmentId = "0";
            } else if (localDepartmentName != null && localDepartmentId != null) {
                SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
                sessionPrefs.setRequestDepartment(localDepartmentId, localDepartmentName);
            }

            // No department belongs to the current portal: fall back to the first id in
            // departmentIds, leaving the stored request department unchanged.
            if (localDepartmentId == null) {
                localDepartmentId = (String) departmentIds.get(0);
            }

            // If no portal is mapped to the chosen department, no download starts and the screen
            // stays at its current progress.
            String portalId = (String) portalNames.get(localDepartmentId);
            departmentNames.remove(localDepartmentId);
            if (portalId != null) {
                // The initial download job, the module-view chain and any expedited work all start
                // for the same portal and department.
                enqueueInitialDownload(portalIds, departmentNames, portalId, localDepartmentId);
                downloadAgentInfo(portalId, localDepartmentId);
                // Expedited downloads run only when isZeroIdString rejects the trimmed department
                // id.
                if (!SessionPrefs.INSTANCE.isZeroIdString(localDepartmentId.trim())) {
                    BackgroundWorkScheduler.expediteDeptDownloads(portalId, localDepartmentId);
                }
            }
    }

    /**
     * Rebuilds portalNames as portal id to name from every stored organization row, picks the
     * current portal, records whether any portal is paid, then checks restrictions before the
     * per-portal downloads. The cursor is closed here, so callers must not use it afterwards.
     */
    private void processPortalCursor(Cursor cursor) {
        portalNames.clear();
        String localOrgId = null;
        String localName = null;
        boolean hasPaidPlans = false;
        boolean isValidDefault = false;
        while (cursor.moveToNext()) {
            String org_id = cursor.getString(cursor.getColumnIndex("PORTALID"));
            String name = cursor.getString(cursor.getColumnIndex("PORTALNAME"));
            boolean isDefault = cursor.getInt(cursor.getColumnIndex("IS_DEFAULT")) == 1;
            // hasPaidPlans only turns from false to true: once a row with a non-null EDITION
            // lacking FREE is seen, later rows are not checked. Example: FREE then ENTERPRISE
            // gives true, and ENTERPRISE then FREE also gives true.
            if (!hasPaidPlans && cursor.getString(cursor.getColumnIndex("EDITION")) != null) {
                hasPaidPlans = !cursor.getString(cursor.getColumnIndex("EDITION")).contains("FREE");
            }

            portalNames.put(org_id, name);
            // The first row is taken, then replaced by each later IS_DEFAULT row, so the last
            // default row wins and the first row stands when none is default. Example: A (not
            // default), B (default), C (not default) gives B.
            if (!isValidDefault || isDefault) {
                isValidDefault = true;
                localOrgId = org_id;
                localName = name;
            }
        }
        cursor.close();

        AppUtils.setAppBoolean("hasPaidPortals", hasPaidPlans);

        // A null PORTALNAME on the chosen row leaves the current portal unchanged.
        if (localName != null && localOrgId != null) {
            SessionPrefs.INSTANCE.setCurrentPortal(localOrgId, localName);
            AppUtils.setAppBoolean("isPortalNameChangeNeeded", false);
        }

        portalIds.clear();
        // The queue is built from HashMap keys, so its order is hash order rather than cursor
        // order.
        portalIds.addAll(portalNames.keySet());

        final String defaultPortalId = localOrgId;
        // All portals are checked at once; a restricted result leaves through AppRestrictedView,
        // while an unrestricted result or a failed check both start with the chosen default portal
        // rather than queue element 0, which success then removes by value.
        UseCaseExecutor.execute(
            AppProviders.UseCaseProvider.createLoginUseCase(),
            new PortalRestrictionUseCase.Request2(portalNames.keySet()),
            new ResultCallback() {
                @Override
                public void onSuccess(UseCase.ResponseValue response) {
                    PortalRestrictionUseCase.ResponseValue result = (PortalRestrictionUseCase.ResponseValue) response;
                    if (result.isRestricted()) {
                        launchAppRestrictedView();
                    } else {
                        downloadDepartmentField(defaultPortalId);
                    }
                }

                @Override
                public void onError(ErrorResponse error) {
                    downloadDepartmentField(defaultPortalId);
                }
            }
        );
    }

    /**
     * Only reinitializes WafManager; used when the portal download returns no encrypted org ids.
     */
    private void resetSecurityState() {
        WafManager.INSTANCE.initialize();
    }
    
        
    /**
     * The answer reaches PortalListCallback.
     */
    private void requestPortalList(DeptListUseCase.ListRequest request) {
        AppProviders.getComponent().execute(
            AppProviders.UseCaseProvider.createPluginUseCase(),
            request,
            new PortalListCallback(this)
        );
    }

    /**
     * Same request path as requestPortalList, but the answer reaches DepartmentListCallback.
     */
    private void requestDepartmentList(DeptListUseCase.ListRequest request) {
        AppProviders.getComponent().execute(
            AppProviders.UseCaseProvider.createPluginUseCase(),
            request,
            new DepartmentListCallback(this)
        );
    }

    /**
     * Only the SUCCEEDED state goes on: the Status output chooses between recording the encryption
     * time and showing an error toast, and either way processLaunchIntent then starts the
     * download; other states return with no action.
     */
    private void onEncryptionWorkFinished(WorkInfo info) {
        if (info.getState() == WorkInfo.State.SUCCEEDED) {
            if (info.getOutputData().getBoolean("Status", false)) {
                AppUtils.setAppString("encryptionTime", DateTimeUtil.currentCtimeString());
                Analytics.logEvent(665);
            } else {
                Analytics.logEvent(768);
                AttachmentUtils.INSTANCE.showToast(getString(R.string.encryption_error));
            }
            processLaunchIntent(getIntent());
        }
    }

    private void onSignOutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onSignOutDismissed(DialogInterface dialog) {
        navigateToSignIn();
    }

    private void showSignOutDialog(String title, String message) {
        // The negative label is empty and dismissing also signs out, so the dialog offers no way
        // to stay signed in. The button only dismisses, so the dismiss opens sign-in once.
        TicketUiUtils.showConfirmDialog(this, title, message,
                getString(R.string.settings_sign_out), "",
                (dialog1, which) -> onSignOutConfirmed(dialog1, which))
                .setOnDismissListener(dialog1 -> onSignOutDismissed(dialog1));
    }

    
    /**
     * End of the chain: marks 100, which also stamps LAST_REFRESHED, refreshes ticket widgets, and
     * replaces this screen with CustomViewActivity, passing the sign-up and sign-in flags.
     */
    void launchCustomView() {
        updateProgress(100);
        ViewUtils.updateTicketWidgets(true);
        Intent customViewIntent = new Intent(DownloadActivity.this, CustomViewActivity.class);
        customViewIntent.putExtra("fromactivity", DownloadActivity.class.getSimpleName());
        customViewIntent.putExtra("isFromSignUp", isFromSignUp);
        customViewIntent.putExtra("isFromSignIn", getIntent().getBooleanExtra("isFromSignIn", false));
        startActivity(customViewIntent);
        finish();
    }

    /**
     * Re-downloads layouts through InitialDownloadService with a receiver, so its results come to
     * onResult, where a 113 at progress 100 ends the screen.
     */
    private void startRefreshService() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        serviceIntent = new Intent(DownloadActivity.this, InitialDownloadService.class);
        CallbackResultReceiver mStatusReceiver = new CallbackResultReceiver(new Handler());
        mStatusReceiver.setListener(this);
        serviceIntent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", mStatusReceiver);
        serviceIntent.putExtra("refreshLayouts", true);
        JobIntentService.enqueueWork(this, InitialDownloadService.class,
                1001, serviceIntent);
    }

    /**
     * Reaching 100 also stores the refresh time, so every path that ends at 100 stamps it.
     */
    void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress == 100) {
            AppUtils.setAppString("LAST_REFRESHED", DateTimeUtil.currentDateTimeEnglish());
        }
    }

    /**
     * Takes the message first and the title second, the reverse of showSignOutDialog. It logs out
     * and erases preferences, every database, the database passphrase, cached encrypted
     * preferences and scheduled work before the dialog appears; the dialog is posted to the UI
     * thread so this can be called from any thread.
     */
    void resetAndShowSignOut(String message, final String title) {
        SessionHelper.getInstance().logout();
        ViewUtils.resetSession();
        AppUtils.clearAppPreferences();
        SupportDatabaseHelper.deleteAllDatabases(this);
        DatabasePassphraseManager.reset();
        EncryptedPreferencesManager.clearCachedPrefs();
        BackgroundWorkScheduler.resetAndCancelAll();

        runOnUiThread(() -> showSignOutDialog(title, message));
    }

    /**
     * Clears the whole task so back cannot leave the restricted screen, disallows a portal change,
     * and finishes every activity with this one's affinity.
     */
    private void launchAppRestrictedView() {
        Intent restrictedWarningIntent = new Intent(this, AppRestrictedView.class);
        restrictedWarningIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        restrictedWarningIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        restrictedWarningIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        restrictedWarningIntent.putExtra("allowPortalChange", false);
        restrictedWarningIntent.putExtra("portalName",
                SessionPrefs.INSTANCE.getCurrentPortalName());
        startActivity(restrictedWarningIntent);
        finishAffinity();
    }
    
    /**
     * First network step: asks the intent service for the portal list with processRequest 659 and
     * a receiver whose results reach onResult, where is_Portals_Downloaded selects the portal
     * branch.
     */
    private void downloadPortals() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
            serviceIntent = null;
        }
        serviceIntent = new Intent(this, ZohoSupportIntentService.class);
        CallbackResultReceiver mStatusReceiver = new CallbackResultReceiver(new Handler());
        mStatusReceiver.setListener(this);
        serviceIntent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", mStatusReceiver);
        serviceIntent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
        serviceIntent.putExtra("is_Portals_Downloaded", true);
        serviceIntent.putExtra("processRequest", 659);
        serviceIntent.putExtra("isDeskAPI", true);
        JobIntentService.enqueueWork(this, ZohoSupportIntentService.class,
                1002, serviceIntent);
    }

    /**
     * Process the launch intent — determines whether to download department fields, refresh layouts,
     * clear the database or download the portals.
     */
    private void processLaunchIntent(Intent intent) {
        isFromSignUp = intent.getBooleanExtra("isFromSignUp", false);
        Context appContext = getApplication();
        // Cached engagement and department data are dropped on every launch, whichever branch
        // follows.
        app.layout.db.EngagementRepository.getInstance(appContext).clearCache();
        DepartmentsRepository.Companion.getInstance(appContext).clearCache();
        // A pending department-field flag takes priority over the intent extras. With no current
        // portal the portals are downloaded and the flag stays set; otherwise the current portal's
        // fields are downloaded and both stored flags are cleared.
        if (PreferenceManager.getDefaultSharedPreferences(AppConstants.instance)
                .getBoolean("isDepartmentFieldDownload", false)) {
            if (SessionPrefs.INSTANCE.getCurrentPortalId() == null) {
                downloadPortals();
            } else {
                downloadDepartmentField(SessionPrefs.INSTANCE.getCurrentPortalId());
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(AppConstants.instance).edit();
                edit.putBoolean("isDepartmentFieldDownload", false);
                edit.apply();
                AppUtils.setAppBoolean("downloadPrefrence", false);
            }
        } else {
            // refreshLayouts is checked before isClearDataBase; with neither extra the portal
            // download runs.
            if (intent.getBooleanExtra("refreshLayouts", false)) {
                startRefreshService();
            } else if (intent.getBooleanExtra("isClearDataBase", false)) {
                clearDatabaseAndRestart();
            } else {
                downloadPortals();
            }
        }
    }

    /* Callbacks */
    @Override
    public void onAsyncResult(int action, Object token, Cursor cursor) {
        // Token 4 is the stored-organizations query issued from onResult: rows go to
        // processPortalCursor, and a null or empty cursor opens the add-portal screen. Token 32 is
        // the delete from clearDatabaseAndRestart, after which portals are downloaded again.
        if (action == 4) {
            if (cursor != null && cursor.getCount() > 0) {
                processPortalCursor(cursor);
            } else {
                AppUtils.openAddPortal(this);
            }
        } else if (action == 32) {
            downloadPortals();
        }
    }

/**
 * ON RESULT.
 * 
 * @param resultCode
 *            the result code
 * @param resultData
 *            the result data
 */
    
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // resultStatus stays 0 for unknown codes, becomes 1 for 112 and 3 for a 113 below 100, and
        // is later stored as the signature status.
        int resultStatus = 0;
        switch (resultCode) {
            // 113 at progress 100 ends the screen through the caller's callbackIntent if one was
            // given, else the custom view, and the flags below are not read.
            case 113:
                if (resultData.getInt("progress") == 100) {
                    Intent callbackIntent = getIntent().getParcelableExtra("callbackIntent");
                    if (callbackIntent != null) {
                        startActivity(callbackIntent);
                        finish();
                    } else {
                        launchCustomView();
                    }
                    if (serviceIntent != null) {
                        stopService(serviceIntent);
                    }
                    return;
                }
                resultStatus = 3;
                break;
            case 112:
                resultStatus = 1;
                break;
            case 111:
                // 111 only moves the bar; a missing bundle or progress key is ignored, and in both
                // cases the service keeps running.
                if (resultData == null || resultData.getInt("progress", -1) == -1) {
                    return;
                }
                updateProgress(resultData.getInt("progress"));
                return;
            default:
                break;
        }
        // Any other code is a final result for the job, so the service is stopped and forgotten
        // before the flags are read.
        if (serviceIntent != null) {
            stopService(serviceIntent);
            serviceIntent = null;
        }
        // Portal results: a 112 failure signs out with a system error; an isError bundle signs out
        // on 401, opens add-portal when no data is available, and otherwise just returns with the
        // chain stopped.
        if (resultData.getBoolean("is_Portals_Downloaded")) {
            if (resultStatus == 1) {
                resetAndShowSignOut(
                        getString(R.string.common_error_getting_user_info_server_contact_support,
                                getString(R.string.support_mail)),
                        getString(R.string.common_error_system_error));
                return;
            }
            if (resultData.getBoolean("isError")) {
                if (resultData.getInt("code") == 401) {
                    resetAndShowSignOut(getString(
                            R.string.accounts_no_support_account, getString(R.string.app_name),
                            getString(R.string.desk_host_name)),
                            getString(R.string.acounts_account_required));
                } else if (resultData.getBoolean("NO_DATA_AVAILABLE", false)) {
                    AppUtils.openAddPortal(this);
                }
                return;
            }
            updateProgress(10);
            // With encrypted org ids, sessions are set up first and the organization query runs
            // only after they succeed, while a failure wipes the session; without them the WAF
            // state is reset and the query runs at once. Both paths reach onAsyncResult with token
            // 4.
            final ArrayList<String> encryptedOrgIds = resultData.getStringArrayList("PAYLOAD_ENCRYPTED_ORG");
            if (encryptedOrgIds != null && !encryptedOrgIds.isEmpty()) {
                WafManager.INSTANCE.setupSessions(encryptedOrgIds, new NoOpCallback() {
                    @Override
                    public void onResult(Object result) {
                        onOrgPayloadLoaded((OrgPayload) result);
                    }

                    public void onOrgPayloadLoaded(OrgPayload payload) {
                        queryHelper.queryUri(4, SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI, null, null, null, null);
                        PnsCrypto.INSTANCE.sync(true);
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        resetAndShowSignOut(
                                getString(R.string.common_error_getting_user_info_server_contact_support,
                                        getString(R.string.support_mail)),
                                getString(R.string.common_error_system_error));
                    }
                });
            } else {
                resetSecurityState();
                WafManager.INSTANCE.setActive(true);
                WafManager.INSTANCE.setReady(false);
                queryHelper.queryUri(4, SupportDatabaseContract.OrganizationDetailsColumns.CONTENT_URI, null, null, null, null);
                PnsCrypto.INSTANCE.sync(false);
            }
        } else if (resultData.getBoolean("is_Signature_Downloaded")) {
            // Signature result: the status is stored under the org's _signature key, for example 3
            // for a 113 at progress 40 or 1 for 112, and the chain ends at the custom view.
            AppUtils.setAppInt(resultData.getString("orgId") + "_signature", resultStatus);
            updateProgress(100);
            launchCustomView();
        }
    }


    @Override
    public void onBackPressed() {
        // Back only moves the task to the background, so the activity is not finished while
        // downloads are running.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Forces light mode for this activity before the layout is inflated.
        getDelegate().setLocalNightMode(1);
        super.onCreate(savedInstanceState);
        // Created before any step can query or delete through the provider.
        queryHelper = new WeakAsyncQueryHandler(getContentResolver(), this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zoho_progressive_sso);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        EdgeToEdgeUtils.setupEdgeToEdge(this);
        EdgeToEdgeUtils.applyContentPadding(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.intro_fragment_container, new IntroAnimationFragment());
        ft.commit();

        ThemeHelper.applySystemBarColors(this, Color.WHITE, Color.WHITE);

        // Set green theme for download screen
        ThemeHelper.alertDialogThemeRes = R.style.AlertDialogThemeGreen;

        // After clearing the app cache, a user with a pending encryption flag gets the encryption
        // worker first; the flag is removed before the work is enqueued so the next launch does
        // not repeat it, and processLaunchIntent waits for onEncryptionWorkFinished. Without a
        // user id or the flag, the launch intent is processed at once.
        AppUtils.clearAppCache();
        String currentUserZuid = AgentCache.instance.getCurrentUserZuid();
        if (TextUtils.isEmpty(currentUserZuid)) {
            processLaunchIntent(getIntent());
            return;
        }
        String isDataEncriptedKey = "isDataEncrypted_" + currentUserZuid;
        if (AppUtils.getUserBooleanOrDefault(isDataEncriptedKey, Boolean.FALSE)) {
            String description = getString(R.string.notification_encryption);
            Analytics.logEvent(664);
            AppUtils.removeUserPreference(isDataEncriptedKey);
            ActionWorkerViewModel vm = new ViewModelProvider(this).get(ActionWorkerViewModel.class);
            vm.enqueueAction(this, 1, workInfo -> onEncryptionWorkFinished((WorkInfo) workInfo));
        } else {
            processLaunchIntent(getIntent());
        }
    }
}
