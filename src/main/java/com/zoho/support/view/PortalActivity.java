/*
 * Shows the user's portals as a clickable list and switches the session to the one picked. Portal
 * rows come from an async query of the organization table, then a query of enabled departments
 * fills portalDepartments with one department per portal; picking a portal with a known department
 * opens it at once. Otherwise a chain runs: agent details, org permissions, the department list,
 * module views and ticket modules per department, reply addresses, a signature download through
 * the intent service, and a final department query that picks what to open. Query replies arrive
 * in onAsyncResult by token, service replies in onResult, and fields such as portalId and
 * pendingDepartmentIds carry the chain between callbacks.
 */
package com.zoho.support.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;

import com.zoho.support.BaseToolbarActivity;
import com.zoho.support.CallbackResultReceiver;
import com.zoho.support.R;
import com.zoho.support.SSOLoginActivity;
import com.zoho.support.ZohoSupportActivity;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.module.settings.SettingsActivity;
import com.zoho.support.provider.SupportDatabaseContract.DepartmentDetailsColumns;
import com.zoho.support.provider.SupportDatabaseContract.OrganizationDetailsColumns;
import com.zoho.support.provider.SupportDatabaseHelper;
import com.zoho.support.service.ZohoSupportIntentService;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.util.DepartmentInfo;
import com.zoho.support.util.LocalizationUtilsKt;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.Preferences;
import com.zoho.support.util.TicketUiUtils;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.util.WeakAsyncQueryHandler;
import com.zoho.support.workers.BackgroundWorkScheduler;
import com.zoho.evvevel.resources.FontManager;

import app.callbacks2.AbstractProgressCallback;
import app.callbacks2.NoOpCallback;

import app.core3.OrgPayload;
import app.core3.PnsCrypto;
import app.core3.WafManager;

import agent.usecases.AgentDetailUseCase;
import agent.usecases.AgentFetchUseCase;

import analytics.Analytics;

import app.base.ErrorResult;
import app.base.TicketData;

import app.ai.analysis.ImChatSupport;

import dept.usecase.DeptListUseCase;

import ai.result.ModuleFilter;

import app.moduleview.ModuleViewListUseCase;

import app.selectable.LanguageOption;

import mailreply.usecase.ReplyAddressesUseCase;

import res.ResourceUtils;

import app.support.session.SessionHelper;

import app.database.DatabasePassphraseManager;
import app.database.EncryptedPreferencesManager;

import layout2.TicketLoader;

import app.locale2.EdgeToEdgeUtils;
import app.locale2.ThemeHelper;

import usecase.ResultCallback;
import usecase.UseCase;

import app.provider2.ViewProviders;

import app.prefs.SessionPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Listens to both the async content queries and the intent service's result receiver, so all
 * background replies come back into this one activity.
 */
public class PortalActivity extends BaseToolbarActivity implements WeakAsyncQueryHandler.AsyncQueryListener, CallbackResultReceiver.ResultListener {
    /**
     * Reports to this activity; the tokens 1, 4, 5 and 8 passed to it select the branch taken in
     * onAsyncResult.
     */
    WeakAsyncQueryHandler queryHandler;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last intent enqueued to the intent service, kept so the reply in onResult or a new portal
     * refresh can stop it; null once stopped.
     */
    private Intent serviceIntent;
    /**
     * One DepartmentInfo per portal, built from the department query; null until that query first
     * returns.
     */
    Vector portalDepartments;
    AlertDialog progressDialog;
    /**
     * Portal being opened, set from the clicked row's tag and read by every later step of the
     * opening chain.
     */
    String portalId;
    /**
     * True when no portal is saved or access was just refused; such a screen has no back arrow and
     * checks agent access for every listed portal.
     */
    boolean isPortalSelection;
    boolean needToRefresh;
    /**
     * Simple class name of the caller from the fromactivity extra; it selects how openPortal and
     * OnFinishPortalActivity leave the screen.
     */
    String fromActivity;
    View loadingView;

    /**
     * Portal ids in row order, rebuilt by renderPortals; its size decides whether an access error
     * blocks the whole screen or only one row.
     */
    List portalIds = new ArrayList();
    /**
     * Id of a portal the caller reports as refusing mobile access; its organization row is deleted
     * on start.
     */
    private String forbiddenMobileAccess;
    private String portalName;
    /**
     * Department id to display name for the portal being opened, filled by handlePortalList.
     */
    HashMap departmentNames = new HashMap();
    /**
     * Queue of department ids still to process; its head is removed as each fetch succeeds. It is
     * filled twice per opening, once for module views and once for ticket modules.
     */
    ArrayList pendingDepartmentIds = new ArrayList();

    /**
     * Clears the session, preferences, databases, cached keys and scheduled work, then starts the
     * login screen as a new task before finishAffinity closes every activity of this task.
     */
    private void signOut() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        SessionHelper.getInstance().logout();
        AppUtils.resetSession();
        AppUtils.clearAppPreferences();
        SupportDatabaseHelper.deleteAllDatabases(this);
        DatabasePassphraseManager.reset();
        EncryptedPreferencesManager.clearCachedPrefs();
        BackgroundWorkScheduler.resetAndCancelAll();
        Intent signInIntent = new Intent(this, SSOLoginActivity.class);
        signInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(signInIntent);
        finishAffinity();
    }

    /**
     * Token 4 carries organization rows; drawing them is followed by the department query under
     * token 5, so portalDepartments is always built after the rows exist. Token 8 is the
     * department query at the end of the opening chain. Token 1 is the reply to the delete in
     * onCreate and is handled before the cursor check, whether or not a cursor is given.
     */
    @Override
    public void onAsyncResult(int token, Object cookie, Cursor cursor) {
        // token 1: stale organization removed, reload the portal list
        if (token == 1) {
            queryHandler.queryUri(4, OrganizationDetailsColumns.CONTENT_URI, null, null, null, null);
        }

        if (cursor != null) {
            if (token == 4) {
                renderPortals(cursor);

                // Only the selection screen checks access up front, so an inaccessible portal can
                // be flagged before the user clicks it.
                if (isPortalSelection) {
                    checkAgentAccess();
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Ordering by portal then department lets loadPortalsFromCursor keep the first row
                // of each portal by comparing only with the previous row.
                queryHandler.queryUri(5, DepartmentDetailsColumns.CONTENT_URI, null, "IS_USER_ENABLED = 1 AND IS_ENABLED = 1", null, "PORTALID, DEPARTMENTID");
            } else if (token == 5) {
                loadPortalsFromCursor(cursor);
            } else if (token == 8) {
                handleDepartmentCursor(cursor);
            }
        }
    }

    /**
     * Only result code 113 is handled. One receiver type serves both the portal download and the
     * signature download, told apart by the is_Portals_Downloaded and is_Signature_Downloaded
     * booleans; the finished service intent is stopped first in either case.
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {
        if (resultCode == 113) {
            if (serviceIntent != null) {
                stopService(serviceIntent);
                serviceIntent = null;
            }

            if (resultData.getBoolean("is_Portals_Downloaded")) {
                if (!resultData.getBoolean("isError")) {
                    // Encrypted org payloads, when present, set up sessions before the
                    // organization table is queried again; without payloads the session manager is
                    // marked active but not ready and the list is queried straight away.
                    ArrayList<String> payloads = resultData.getStringArrayList("PAYLOAD_ENCRYPTED_ORG");
                    if (payloads != null && !payloads.isEmpty()) {
                        WafManager.INSTANCE.setupSessions(payloads, new NoOpCallback() {
                            @Override
                            public void onResult(Object result) {
                                handleOrgPayload((OrgPayload) result);
                            }

                            public void handleOrgPayload(OrgPayload data) {
                                queryHandler.queryUri(4, OrganizationDetailsColumns.CONTENT_URI, null, null, null, null);
                                PnsCrypto.INSTANCE.sync(true);
                            }

                            @Override
                            public void onError(ErrorResult error) {
                                // errorCode 0 makes the dialog's button sign out.
                                showDialogOnUiThread(getString(R.string.common_error_getting_user_info_server_contact_support, getString(R.string.support_mail)),
                                        getString(R.string.common_error_system_error), 0);
                            }
                        });
                    } else {
                        WafManager.INSTANCE.setActive(true);
                        WafManager.INSTANCE.setReady(false);
                        queryHandler.queryUri(4, OrganizationDetailsColumns.CONTENT_URI, null, null, null, null);
                        PnsCrypto.INSTANCE.sync(false);
                    }
                } else if (resultData.getInt("code") == 401) {
                    // A 401 means the account has no usable access, so the dialog offers sign out;
                    // NO_DATA_AVAILABLE below passes 1, which offers adding a portal instead.
                    showDialogOnUiThread(getString(R.string.accounts_no_support_account, getString(R.string.app_name), getString(R.string.desk_host_name)),
                            getString(R.string.acounts_account_required), 0);
                } else if (resultData.getBoolean("NO_DATA_AVAILABLE")) {
                    showDialogOnUiThread(getString(R.string.error_no_portals, getString(R.string.app_name)), getString(R.string.common_error_no_portal_access), 1);
                }
            } else if (resultData.getBoolean("is_Signature_Downloaded")) {
                // Resetting the loaded flag makes the department cache fetch this portal again
                // after signatures arrive; the token 8 query then picks the department to open.
                DepartmentCache.setLoaded(false);
                DepartmentCache.fetchOrgsAsync(3, Collections.singletonList(portalId),
                        new AbstractProgressCallback() {
                            @Override
                            public void onResult(Object result) {
                                onDepartmentsLoaded((Preferences) result);
                            }

                            public void onDepartmentsLoaded(Preferences data) {
                                queryHandler.queryUri(8, DepartmentDetailsColumns.CONTENT_URI, null,
                                        "PORTALID= ? AND IS_USER_ENABLED = 1 AND IS_ENABLED = 1",
                                        new String[]{
                                                portalId
                                        },
                                        null);
                            }

                            @Override
                            public void onError(ErrorResult error) {
                                // A failed fetch still runs the query, so the chain ends with
                                // whatever departments are stored locally.
                                onDepartmentsLoaded(null);
                            }
                        });
            }
        }

    }

    /**
     * Any exception from dismissing is ignored and the field is nulled in finally, so repeated
     * calls, including the one in onDestroy, do nothing after the first.
     */
    private void dismissDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception ex) {

            } finally {
                progressDialog = null;
            }
        }
    }

    /**
     * Second pass over pendingDepartmentIds: loads the ticket module for one department and, on
     * success, moves on to the next id, or to downloadFromAddresses when the queue is empty. The
     * department id rides in the created-time field so onSuccess can read it back from the
     * request.
     */
    private void fetchTicketModule(String orgId, String deptId) {
        try {
            TicketData ticketDataObject = new TicketData(0L);
            ticketDataObject.setCreatedTime(Long.parseLong(deptId));
            ticketDataObject.setOrgId(Long.parseLong(orgId));
            ticketDataObject.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
            TicketLoader.LoadRequest request = new TicketLoader.LoadRequest(ticketDataObject, true);
            AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createVoiceUseCase(), request, new BackgroundTask.TaskCallback<TicketLoader.TicketResult>() {
                @Override
                public void onSuccess(TicketLoader.TicketResult value) {
                    // Removal by this string needs queued ids in the exact form String.valueOf
                    // gives a long, such as "42" and not "042".
                    String ticketId = String.valueOf(request.getRequest().getCreatedTime());
                    String orgIdStr = String.valueOf(request.getRequest().getOrgId());
                    pendingDepartmentIds.remove(ticketId);
                    if (pendingDepartmentIds.size() > 0) {
                        fetchTicketModule(orgIdStr, (String) pendingDepartmentIds.get(0));
                    } else {
                        downloadFromAddresses();
                    }
                }

                @Override
                public void onError(ErrorResult error) {
                    // An error stops the chain and only closes the progress dialog, leaving the
                    // user on the portal list.
                    runOnUiThread(() -> dismissDialog());
                }

                @Override
                public void onProgress(int percentage) {
                }
            });
        } catch (Exception e) {
            // A non-numeric id makes parseLong throw; it is logged and no fetch starts.
            AppUtils.logException(e);
        }
    }

    /**
     * First pass over pendingDepartmentIds: fetches module views for one department, removes it on
     * success and recurses on the new head, so departments are fetched one at a time in queue
     * order. An error closes the dialog and stops the chain.
     */
    private void fetchDepartmentDetails(String departmentId) {
        usecase.ResultCallback listener = new usecase.ResultCallback() {
            @Override
            public void onSuccess(UseCase.ResponseValue response) {
                pendingDepartmentIds.remove(departmentId);
                if (pendingDepartmentIds.size() > 0) {
                    fetchDepartmentDetails((String) pendingDepartmentIds.get(0));
                } else {
                    // The queue is refilled before get(0); handlePortalList only starts this pass
                    // when it queued at least one id, so departmentNames holds at least one key
                    // here.
                    collectDepartmentIds();
                    fetchTicketModule(portalId, (String) pendingDepartmentIds.get(0));
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                runOnUiThread(() -> dismissDialog());
            }
        };
        ModuleFilter filter = new ModuleFilter(Long.parseLong(portalId), 0, Long.parseLong(departmentId), com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        filter.addFlags(4);
        UseCaseExecutor.execute(ViewProviders.provideGetModuleViews(), new ModuleViewListUseCase.RequestValue(filter, true, true), listener);
    }

    /**
     * Starts the opening chain for a portal without a known department by loading the agent's
     * details; AgentCallback continues from the reply.
     */
    private void fetchAgentDetails(String portalId) {
        AgentCallback listener = new AgentCallback(this, portalId);
        ModuleFilter filter = new ModuleFilter(Long.parseLong(portalId), 0, 0, com.zoho.support.coroutinebase.domain.model.Module.AGENTS);
        AgentDetailUseCase.RequestValue request = new AgentDetailUseCase.RequestValue(filter);
        UseCaseExecutor.execute(AppProviders.UseCaseProvider.createOverviewUseCase(), request, listener);
    }

    /**
     * Fetches reply addresses for the portal and records the outcome under portalId +
     * "fromAddressDownload", 3 after success and 1 after an error. Either way the signature
     * download follows, so a failure here does not stop the portal from opening.
     */
    private void downloadFromAddresses() {
        usecase.ResultCallback listener = new usecase.ResultCallback() {
            @Override
            public void onSuccess(UseCase.ResponseValue response) {
                AppUtils.setAppInt(portalId + "fromAddressDownload", 3);
                startSignatureService();
            }

            @Override
            public void onError(ErrorResponse error) {
                AppUtils.setAppInt(portalId + "fromAddressDownload", 1);
                startSignatureService();
            }
        };
        try {
            ModuleFilter filter = new ModuleFilter(Long.parseLong(portalId), 0, 0, com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
            UseCaseExecutor.execute(AppProviders.UseCaseProvider.createDocumentUseCase(), new ReplyAddressesUseCase.RequestValue(filter, true), listener);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Builds the department list request from the saved request department, with this portal as
     * org id, status 1 and an empty subject, and posts it to the main looper so requestPortalData
     * runs on the UI thread whatever thread the permission callback used.
     */
    private void sendPortalRequest(String portalId) {
        TicketData ticketDataObject = new TicketData(SessionPrefs.INSTANCE.getRequestDepartmentIdLong());
        ticketDataObject.setOrgId(Long.parseLong(portalId));
        ticketDataObject.setStatus(1);
        ticketDataObject.setSubject("");
        DeptListUseCase.ListRequest request = new DeptListUseCase.ListRequest(ticketDataObject, true);
        new Handler(Looper.getMainLooper()).post(() -> requestPortalData(request));
    }

    /**
     * Enqueues the signature download for portalId and the agent saved for it, with this activity
     * as result listener. The receiver's Handler is bound to the calling thread's looper, so
     * onResult is delivered there. It shares job id 1002 with the portal download.
     */
    private void startSignatureService() {
        serviceIntent = new Intent(this, ZohoSupportIntentService.class);
        CallbackResultReceiver receiver = new CallbackResultReceiver(new Handler());
        receiver.setListener(this);
        serviceIntent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", receiver);
        serviceIntent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
        serviceIntent.putExtra("is_Signature_Downloaded", true);
        serviceIntent.putExtra("processRequest", 662);
        serviceIntent.putExtra("isDeskAPI", true);
        serviceIntent.putExtra("orgId", portalId);
        serviceIntent.putExtra("agentId", SessionPrefs.INSTANCE.getUserAssigneeId(portalId, ""));
        JobIntentService.enqueueWork(this, ZohoSupportIntentService.class, 1002, serviceIntent);
    }

    /**
     * Resets both collections and fills them from the department list; an empty list ends the
     * chain by closing the progress dialog.
     */
    private void handlePortalList(List portalList) {
        departmentNames.clear();
        pendingDepartmentIds.clear();
        // Every item is cast to LanguageOption and keyed by its id as a string, so duplicate ids
        // give one map entry but two queue entries.
        for (LanguageOption item : (List<LanguageOption>) portalList) {
            departmentNames.put(String.valueOf(item.getId()), item.getDisplayName());
            pendingDepartmentIds.add(String.valueOf(item.getId()));
        }
        if (pendingDepartmentIds.size() > 0) {
            fetchDepartmentDetails((String) pendingDepartmentIds.get(0));
        } else {
            dismissDialog();
        }
    }

    /**
     * Chooses the department to open once the chain is done. The all-departments entry wins when
     * the agent has several departments; otherwise the first row is used. With no rows it only
     * closes the dialog. The cursor is closed on every branch.
     */
    private void handleDepartmentCursor(Cursor cursor) {
        boolean hasRow = cursor.moveToFirst();
        DepartmentInfo alldepartment = getAllDepartmentsEntry();
        if (alldepartment != null) {
            cursor.close();
            dismissDialog();
            String departmentName = alldepartment.getDepartmentName();
            String departId = alldepartment.getDepartmentId();
            openPortal(portalName, departmentName, departId);
        } else if (!hasRow) {
            cursor.close();
            dismissDialog();
        } else {
            String departIdResult = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
            String departmentHead = cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"));
            dismissDialog();
            cursor.close();
            openPortal(portalName, departmentHead, departIdResult);
        }
    }

    /**
     * Requests agent data for every listed portal with one shared callback. Successes are ignored,
     * and access errors block the screen when only one portal exists or disable the failing row
     * otherwise. Other errors are not acted on.
     */
    private void checkAgentAccess() {
        ResultCallback resultCallback = new ResultCallback() {

            @Override
            public void onSuccess(UseCase.ResponseValue response) {
            }

            @Override
            public void onError(ErrorResponse error) {
                if (ErrorResponse.mapper.isAccessError(error.getErrorCode())) {
                    if (portalIds.size() == 1) {
                        showAccessError(error);
                    } else {
                        markPortalError(error);
                    }
                }
            }
        };

        for (String id : (List<String>) portalIds) {
            com.zoho.support.coroutinebase.domain.model.Module moduleEnum = com.zoho.support.coroutinebase.domain.model.Module.AGENTS;
            ModuleFilter filter = new ModuleFilter(Long.parseLong(id), 0, 0, moduleEnum);
            AgentFetchUseCase.RequestValue request = new AgentFetchUseCase.RequestValue(filter, true);
            UseCaseExecutor.execute(AppProviders.UseCaseProvider.createAvatarUseCase(), request, resultCallback);

        }
    }

    // Returns an "all departments" entry when the agent belongs to more than one department of the portal
    public DepartmentInfo getAllDepartmentsEntry() {
        Set departmentIds = AppUtils.getAppStringSet("associatedDepartmentIds_" + portalId);
        if (departmentIds != null && departmentIds.size() > 1) {
            DepartmentInfo department = new DepartmentInfo();
            // Id "0" marks the synthetic entry and is what openPortal receives as the department
            // id.
            department.setDepartmentId("0");
            department.setDepartmentName(getResources().getString(R.string.all_department_label));
            department.setPortalId(portalId);
            return department;
        }
        return null;
    }

    /**
     * A null tag means markPortalError disabled the row, so only an analytics event is logged.
     * Otherwise a portal with a known department opens at once, unless it is already current with
     * a saved request department, in which case the screen just closes. A portal without one
     * starts the agent-details chain behind a progress dialog.
     */
    public void openCustomViews(View v) {
        String tag = (String) v.getTag();
        if (tag == null) {
            Analytics.logEvent(1305);
        } else {
            portalId = tag;
            TextView nameView = v.findViewById(R.id.portalName);
            DepartmentInfo department = findSelectedDepartment();
            if (department != null) {
                if (department.getDepartmentId() != null) {
                    SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
                    // Localization is cleared only when switching to another portal or when no
                    // request department is saved yet.
                    if (!sessionPrefs.isCurrentPortal(portalId) || sessionPrefs.getRequestDepartmentId() == null) {
                        LocalizationUtilsKt.clearLocalization(portalId);
                        String displayName = (String) nameView.getText();
                        String departmentName = department.getDepartmentName();
                        String deptId = department.getDepartmentId();
                        openPortal(displayName, departmentName, deptId);
                    } else {
                        OnFinishPortalActivity(null);
                    }
                }
                // Department and org permission caches are refreshed on a pool thread once the
                // switch is under way.
                TaskExecutor.executeOnPool(() -> {
                    DepartmentCache.fetch(1, false);
                    OrgPermissionCache.fetchAllOrgs(false, null);
                });
            } else {
                portalName = nameView.getText().toString();
                fetchAgentDetails(portalId);
                String message = getString(R.string.common_downloading_details);
                showProgressDialog(message);
            }
            ImChatSupport.reset();
        }
    }

    /**
     * errorCode 0 signs out and any other value opens the add-portal flow; the dialog arguments
     * are not used.
     */
    private void onSignOutDialogClick(int errorCode, DialogInterface dialog, int which) {
        if (errorCode == 0) {
            signOut();
        } else {
            AppUtils.openAddPortal(this);
        }
    }

    private void showErrorDialog(String title, String message, int errorCode) {
        dismissDialog();
        // The button label must match what onSignOutDialogClick does for the same errorCode.
        String button1 = errorCode == 0 ? getString(R.string.settings_sign_out) : getString(R.string.add_portal);

        AlertDialog dialog = TicketUiUtils.showConfirmDialog(this, title, message, button1, "",
                (dialog1, which) -> onSignOutDialogClick(errorCode, dialog1, which));

        // Outside touches cannot close the dialog, so the user has to take its action.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Refills the queue for the ticket-module pass from the map keys, in the map's iteration
     * order, which need not match the list order.
     */
    private void collectDepartmentIds() {
        Set values = departmentNames.keySet();
        pendingDepartmentIds.addAll(values);
    }

    /**
     * With no saved portal and none chosen it cancels. For the portal already current it returns
     * unchanged to Settings or restarts the custom view screen. For another portal it restarts
     * that screen when called from Settings or after refused access. From the two other named
     * callers it starts the screen, plainly or over a cleared task. Otherwise it returns the new
     * portal as a result. The portal is saved on every path that starts the screen or reports a
     * change.
     */
    private void openPortal(String portalname, String departmentname, String departmentid) {
        String currentPortalId = SessionPrefs.INSTANCE.getCurrentPortalId();
        Intent intent = new Intent(this, CustomViewActivity.class);
        intent.putExtra("portalid", portalId);
        intent.putExtra("portalname", portalname);
        intent.putExtra("departmentid", departmentid);
        intent.putExtra("department", departmentname);
        if (currentPortalId == null && portalId == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The extras built above are used only by the result and start branches;
        // navigateToCustomView builds its own intent without them.
        if (portalId.equals(currentPortalId)) {
            if ((fromActivity != null && fromActivity.equals(SettingsActivity.class.getSimpleName())) && portalId != null) {
                intent.putExtra("isportalchanged", false);
                setResult(RESULT_OK, intent);
                finish();

            } else {
                navigateToCustomView(portalname, departmentname, departmentid);
            }
        } else if ((fromActivity != null && fromActivity.equals(SettingsActivity.class.getSimpleName())) && portalId != null || forbiddenMobileAccess != null) {
            navigateToCustomView(portalname, departmentname, departmentid);
        } else if (fromActivity != null && fromActivity.equals(ZohoSupportActivity.class.getSimpleName()) && portalId != null) {
            intent.putExtra("fromactivity", PortalActivity.class.getSimpleName());
            saveCurrentPortal(portalId, portalname, departmentname, departmentid);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else if (fromActivity != null && fromActivity.equals(CustomViewActivity.class.getSimpleName()) && portalId != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromactivity", PortalActivity.class.getSimpleName());
            saveCurrentPortal(portalId, portalname, departmentname, departmentid);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
            finishAffinity();
        } else {
            // isportalchanged true tells the caller that a different portal is now saved.
            intent.putExtra("isportalchanged", true);
            setResult(RESULT_OK, intent);
            saveCurrentPortal(portalId, portalname, departmentname, departmentid);
            finish();
        }
    }

    /**
     * Saves the portal and starts the custom view screen as a new task with everything above it
     * cleared.
     */
    private void navigateToCustomView(String portalname, String departmentname, String departmentid) {
        Intent intent = new Intent(this, CustomViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromactivity", PortalActivity.class.getSimpleName());
        saveCurrentPortal(portalId, portalname, departmentname, departmentid);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        finish();
    }

    /**
     * Leaves without changing portal. The custom view screen is reopened when fromActivity names
     * the class checked first and a portal is saved. Otherwise a saved portal returns RESULT_OK,
     * and with none saved the whole task closes.
     */
    public void OnFinishPortalActivity(View v) {
        String currentPortalId = SessionPrefs.INSTANCE.getCurrentPortalId();
        if (fromActivity != null && fromActivity.equals(ZohoSupportActivity.class.getSimpleName()) && currentPortalId != null) {
            Intent intent = new Intent(this, CustomViewActivity.class);
            intent.putExtra("fromactivity", PortalActivity.class.getSimpleName());
            startActivity(intent);
            finish();
        } else if (currentPortalId != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            finishAffinity();
        }
    }

    /**
     * Finds the entry in portalDepartments whose string form equals portalId, or null with no
     * match. A match is swapped for the all-departments entry when the agent has several
     * departments, so null alone sends openCustomViews into the agent-details chain.
     */
    public DepartmentInfo findSelectedDepartment() {
        Iterator iterator = portalDepartments.iterator();
        DepartmentInfo department;
        do {
            if (!iterator.hasNext()) {
                department = null;
                break;
            }
            department = (DepartmentInfo) iterator.next();
        } while (!department.toString().equals(portalId));
        DepartmentInfo allDepartmentsEntry = getAllDepartmentsEntry();
        if (department != null && allDepartmentsEntry != null) {
            department = allDepartmentsEntry;
        }

        return department;
    }

    /**
     * Pull-to-refresh runs the portal download without a progress dialog; the spinner stops when
     * the token 4 query returns.
     */
    private void refreshPortals() {
        Analytics.logEvent(1302);
        startPortalsService();
    }

    /**
     * Used on start when a refresh is requested. Outside touches cannot finish the activity, and
     * the progress dialog stays until loadPortalsFromCursor closes it after the new list loads.
     */
    private void refreshWithProgress() {
        setFinishOnTouchOutside(false);
        String message = getString(R.string.common_downloading_details);
        showProgressDialog(message);
        startPortalsService();
    }

    /**
     * Forbidden mobile access shows the restricted message naming portalName. Without a name it
     * uses an empty name and collapses runs of whitespace to one space. Any other access error
     * shows the generic access-denied text. Both dialogs offer sign out.
     */
    private void showAccessError(ErrorResponse error) {
        String message;
        if (error.getErrorCode() == ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS) {
            message = portalName != null ? getString(R.string.common_org_access_restricted_message, portalName) : getString(R.string.common_org_access_restricted_message, "").replaceAll("\\s+", " ");
            String title = getString(R.string.common_error_access_restricted);
            showDialogOnUiThread(message, title, 0);
        } else {
            message = getString(R.string.common_error_invalid_portal_agent);
            String title = getString(R.string.common_error_access_denied);
            showDialogOnUiThread(message, title, 0);
        }
    }

    private void showDialogOnUiThread(String message, String title, int errorCode) {
        // Callers may run off the UI thread, so the dialog is built through runOnUiThread.
        runOnUiThread(() -> {
            showErrorDialog(title, message, errorCode);
        });
    }

    /**
     * Reads the caller, refresh and forbidden-access extras and sets up the toolbar and swipe
     * refresh. It then loads the list in one of three ways: deleting the refused portal's row
     * first, whose token 1 reply queries again; downloading portals again with a progress dialog;
     * or querying the stored rows directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.portalactivity);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        queryHandler = new WeakAsyncQueryHandler(getContentResolver(), this);
        Intent intent = getIntent();
        fromActivity = intent.getStringExtra("fromactivity");
        needToRefresh = intent.getBooleanExtra("is_Need_To_Refresh_Portals", false);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        EdgeToEdgeUtils.applyHorizontalPadding(swipeRefreshLayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.swipe_refresh_background);
        swipeRefreshLayout.setColorSchemeResources(AppUtils.getDefaultColorPalette());
        forbiddenMobileAccess = intent.getStringExtra("FORBIDDEN_MOBILE_ACCESS");
        String currentPortalId = SessionPrefs.INSTANCE.getCurrentPortalId();
        // A selection screen is shown when no portal is saved yet or the caller reports refused
        // access.
        isPortalSelection = currentPortalId == null || forbiddenMobileAccess != null;
        if (isPortalSelection) {
            setupToolbarTitle(toolbar, getResources().getString(R.string.common_choose_portal));
            toolbar.setContentInsetsRelative(AppUtils.dpToPx(16.0F), AppUtils.dpToPx(16.0F));
        } else {
            setupToolbarWithNavigation(toolbar, getResources().getString(R.string.title_portals),
                    R.drawable.ic_menu_back_arrow, R.string.accessibility_content_nav_back_arrow);
        }

        if (forbiddenMobileAccess != null) {
            SessionPrefs.INSTANCE.clearAssociatedDepartments(forbiddenMobileAccess);
            queryHandler.deleteUriWithToken(OrganizationDetailsColumns.CONTENT_URI, 1,
                    "PORTALID = ? ",
                    new String[]{
                            forbiddenMobileAccess
                    });
        } else if (needToRefresh) {
            refreshWithProgress();
        } else {
            queryHandler.queryUri(4, OrganizationDetailsColumns.CONTENT_URI, null, null, null, null);
        }

        swipeRefreshLayout.setOnRefreshListener(() -> refreshPortals());
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is closed before teardown so it does not outlive the activity's
        // window.
        dismissDialog();
        super.onDestroy();
    }

    public void showProgressDialog(String message) {
        progressDialog = TicketUiUtils.showProgressDialog(this, message);
    }

    /**
     * Stops any service intent still held, then enqueues the portal download with this activity as
     * result listener; is_Portals_Downloaded is the flag onResult checks.
     */
    private void startPortalsService() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
            serviceIntent = null;
        }
        serviceIntent = new Intent(this, ZohoSupportIntentService.class);
        CallbackResultReceiver receiver = new CallbackResultReceiver(new Handler());
        receiver.setListener(this);
        serviceIntent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", receiver);
        serviceIntent.putExtra("ADD_DEFAULT_REST_PARAMS", true);
        serviceIntent.putExtra("is_Portals_Downloaded", true);
        serviceIntent.putExtra("processRequest", 659);
        serviceIntent.putExtra("isDeskAPI", true);
        JobIntentService.enqueueWork(this, ZohoSupportIntentService.class, 1002, serviceIntent);
    }

    /**
     * Rebuilds portalDepartments from the token 5 query, then shows the list in place of the
     * spinner. For example rows (p1, d1), (p1, d2), (p2, d5) give two entries: p1 with d1 and p2
     * with d5.
     */
    private void loadPortalsFromCursor(Cursor cursor) {
        portalDepartments = new Vector();
        String portalIdPrev = null;

        String portalIdCur;
        // Rows are sorted by portal, so only the first department of each portal is kept
        for (; cursor.moveToNext(); portalIdPrev = portalIdCur) {
            portalIdCur = cursor.getString(cursor.getColumnIndex("PORTALID"));
            String deptidCur = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
            String departmentName = cursor.getString(cursor.getColumnIndex("DEPARTMENT_NAME"));
            if (!portalIdCur.equals(portalIdPrev)) {
                DepartmentInfo department = new DepartmentInfo();
                department.setDepartmentId(deptidCur);
                department.setDepartmentName(departmentName);
                department.setPortalId(portalIdCur);
                portalDepartments.add(department);
            }
        }

        cursor.close();
        findViewById(R.id.portallistProgressBar).setVisibility(View.INVISIBLE);
        findViewById(R.id.portalscroll).setVisibility(View.VISIBLE);
        dismissDialog();
        if (loadingView != null) {
            loadingView.clearAnimation();
        }
    }

    /**
     * Disables the row whose tag equals the error message. Row tags hold portal ids, so a row is
     * found only when the message is a portal id. The tag is cleared so a later click takes the
     * null-tag path in openCustomViews, and the row shows restricted or access-denied text. An
     * empty message changes nothing.
     */
    private void markPortalError(ErrorResponse error) {
        if (!TextUtils.isEmpty(error.getMessage())) {
            View newView = findViewById(R.id.portaldeptdisplay);
            View portalView = newView.findViewWithTag(error.getMessage());
            portalView.setTag(null);
            portalView.setBackground(null);
            portalView.findViewById(R.id.portal_info).setVisibility(View.VISIBLE);
            if (error.getErrorCode() == ErrorResponse.ErrorCode.FORBIDDEN_MOBILE_ACCESS) {
                ((TextView) portalView.findViewById(R.id.portal_info)).setText(getString(R.string.common_org_access_restricted_app));
            } else {
                ((TextView) portalView.findViewById(R.id.portal_info)).setText(getString(R.string.common_error_access_denied));
            }
        }
    }

    /**
     * Replaces the list with one row per organization, tags each row with its portal id for the
     * click handler and highlights the saved current portal. It also stores whether any portal has
     * a paid edition. When the saved portal is missing from a non-empty list, it clears the saved
     * portal, request department and module view data.
     */
    private void renderPortals(Cursor cursor) {
        LayoutInflater inflator = null;
        LinearLayout layout = findViewById(R.id.portaldeptdisplay);
        inflator = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String currentPortalId = SessionPrefs.INSTANCE.getCurrentPortalId();
        int c = 0;
        View portalLayout = null;
        // portalIds is cleared together with the old rows so it stays in step with the views.
        if (layout.getChildCount() > 0) {
            layout.removeAllViews();
            portalIds.clear();
        }
        int backgroundResId = ThemeHelper.getNavigationListBackground(this);

        if (cursor != null && cursor.getCount() > 0) {
            boolean hasPaidPortals = false;
            while (cursor.moveToNext()) {
                // Becomes true at the first non-null EDITION without FREE and is not checked after
                // that; for example FREE, null, STANDARD gives true, while FREE alone gives false.
                if (!hasPaidPortals && cursor.getString(cursor.getColumnIndex("EDITION")) != null) {
                    hasPaidPortals = !cursor.getString(cursor.getColumnIndex("EDITION")).contains("FREE");
                }

                String portalname = cursor.getString(cursor.getColumnIndex("PORTALNAME"));
                String portalid = cursor.getString(cursor.getColumnIndex("PORTALID"));
                portalLayout = (LinearLayout) inflator.inflate(R.layout.portalname, null);
                ViewCompat.setBackground(portalLayout.findViewById(R.id.portalHeaderTopLayout),
                        ResourceUtils.getDrawable(this, backgroundResId));
                TextView tv = portalLayout.findViewById(R.id.portalName);
                portalLayout.findViewById(R.id.portal_info).setVisibility(View.GONE);
                tv.setTextColor(getResources().getColor(R.color.portal_name));
                tv.setText(portalname);
                tv.setTypeface(FontManager.getTypeface(FontManager.Font.REGULAR));
                layout.addView(portalLayout);
                portalLayout.setSelected(false);
                tv.setSelected(false);
                portalLayout.setOnClickListener(portalClickListener);
                portalLayout.setTag(portalid);
                portalIds.add(portalid);

                if (portalid.equals(currentPortalId)) {
                    tv.setSelected(true);
                    tv.setTextColor(ThemeHelper.getThemeColor(R.attr.selectedTextColor));
                    // c records that the saved portal was found among the rows.
                    c = 1;
                    portalLayout.setSelected(true);
                }
            }
            AppUtils.setAppBoolean("hasPaidPortals", hasPaidPortals);
            // The saved portal is no longer listed, so forget it
            if (c == 0) {
                SessionPrefs sessionPrefs = SessionPrefs.INSTANCE;
                sessionPrefs.clearPortal();
                sessionPrefs.clearRequestDepartment();
                AppUtils.removePreferences("CurrentModuleDetails");
                if (currentPortalId != null) {
                    try {
                        // A non-numeric saved id makes parseLong throw; it is logged, and the rest
                        // of the reset has already run.
                        ViewProviders.provideModuleViewUserPreferenceRepository().removeView(new ModuleFilter(Long.parseLong(currentPortalId), 0, -1, com.zoho.support.coroutinebase.domain.model.Module.TICKETS));
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Stores the portal and request department, then drops module details and ticket caches so the
     * next screen starts from the new portal.
     */
    public void saveCurrentPortal(String portalId, String portalName, String departmentName, String departmentId) {
        SessionPrefs.INSTANCE.setCurrentPortal(portalId, portalName);
        SessionPrefs.INSTANCE.setRequestDepartment(departmentId, departmentName);
        AppUtils.removePreferences("CurrentModuleDetails");
        TicketUtils.clearCaches();
    }

    private void requestPortalData(DeptListUseCase.ListRequest request) {
        // PortalListCallback continues the chain when the department list arrives.
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createPluginUseCase(), request, new PortalListCallback(this));
    }

    /**
     * These package-level helpers let the separate callback classes reach private members of the
     * activity.
     */
    static void callDismissDialog(PortalActivity activity) {
        activity.dismissDialog();
    }

    static void callSendPortalRequest(PortalActivity activity, String portalId) {
        activity.sendPortalRequest(portalId);
    }

    static void callHandlePortalList(PortalActivity activity, List portalList) {
        activity.handlePortalList(portalList);
    }

    static void callShowAccessError(PortalActivity activity, ErrorResponse error) {
        activity.showAccessError(error);
    }

    static void callMarkPortalError(PortalActivity activity, ErrorResponse error) {
        activity.markPortalError(error);
    }

    @Override
    protected void onNavigationClick(View view) {
        OnFinishPortalActivity(view);
    }

    @Override
    public void onBackPressed() {
        OnFinishPortalActivity(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled; only the home item leaves the screen.
        if (item.getItemId() == android.R.id.home) {
            OnFinishPortalActivity(null);
        }
        return true;
    }

    /**
     * Created with the instance and given to every row in renderPortals.
     */
    View.OnClickListener portalClickListener = v -> openCustomViews(v);

}
