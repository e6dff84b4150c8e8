/*
 * Downloads an org's settings and department data in the background for each enqueued intent,
 * through one of two paths chosen by the refreshLayouts extra. The refresh path clears the
 * engagement and department caches, then calls syncFromRemote for every cached department,
 * reporting progress only for the current portal. The normal path fans out DownloadTask runnables
 * to the task pool, each running one download method picked by a numeric type. It also queues
 * worker jobs and main-thread use cases per portal. Results from the request processor come back
 * through the shared downloader receiver to onResult, which records a signature status.
 */
package com.zoho.support.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import androidx.core.app.JobIntentService;

import app.base.ErrorResult;
import app.base.TicketData;
import app.callbacks2.NoOpCallback;
import app.form.RecordLayout;
import app.layout.db.EngagementRepository;
import app.prefs.SessionPrefs;
import app.provider.AppProviders;
import app.provider.BackgroundTask;
import app.provider.TaskExecutor;

import com.zoho.support.CallbackResultReceiver;
import com.zoho.support.coroutinebase.domain.model.ErrorResponse;
import com.zoho.support.util.AppConstants;
import com.zoho.support.util.AppUtils;
import com.zoho.support.util.DepartmentCache;
import com.zoho.support.util.Preferences;
import com.zoho.support.util.OrgPermissionCache;
import com.zoho.support.util.TicketUtils;
import com.zoho.support.util.UseCaseExecutor;
import com.zoho.support.workers.BackgroundWorkScheduler;

import dept.usecase.DeptListUseCase;
import departments.DepartmentsRepository;
import ai.result.ModuleFilter;
import layout2.LoadLayoutCountUseCase;
import mailreply.usecase.ReplyAddressesUseCase;
import usecase.ResultCallback;
import usecase.UseCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InitialDownloadService extends JobIntentService
        implements CallbackResultReceiver.ResultListener {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service.
     */
    Handler handler = new Handler();
    /**
     * Shared result receiver handed to every DownloadTask and request processor; onHandleWork
     * registers this service as its listener, so results delivered to it reach onResult.
     */
    CallbackResultReceiver downloader = new CallbackResultReceiver(handler);
    /**
     * Filled from the intent on each normal-path run and dereferenced without a null check, so the
     * departmentdetails extra is required outside the refresh path.
     */
    HashMap<String, String> departmentDetails;
    List<String> portalList;
    /**
     * The current portal and department for this run; syncDepartmentAssociations compares against
     * them, so they must be set before it is called.
     */
    String departmentId,portalId;


    /**
     * One background download for a portal and department, dispatched by type to a method of the
     * outer service.
     */
    class DownloadTask implements Runnable {
        int type;
        ResultReceiver receiver;
        String portalId, departmentId;
        TicketData request;

        /**
         * Both ids are parsed as longs here, so a null or non-numeric id throws
         * NumberFormatException when the task is built, before it is queued. Callers for the
         * portal-level types pass the portal id as the department id too.
         */
        DownloadTask(ResultReceiver receiver, int type, String portalId, String departmentId) {
            this.receiver = receiver;
            this.type = type;
            this.portalId = portalId;
            this.departmentId = departmentId;
            request = new TicketData(0);
            request.setCreatedTime(Long.parseLong(departmentId));
            request.setOrgId(Long.parseLong(portalId));
        }

        /**
         * Each type code runs one method with this task's ids. Types 15 and 3 build a bundle and
         * pass it to processRequestBundle with no result handler. An unknown type does nothing.
         */
        private void execute() {
            switch (type) {
                case 13:
                    downloadTrackingPreferences(portalId, departmentId);
                    break;
                case 14:
                    downloadDepartmentLevel(portalId, departmentId);
                    break;
                case 15:
                    Bundle query = buildDepartmentBundle(portalId);
                    processRequestBundle(null, query, null);
                    break;
                case 5:
                    downloadFromAddress(portalId);
                    break;
                case 3:
                    Bundle bundle = buildSignatureBundle(portalId);
                    processRequestBundle(null, bundle, null);
                    break;
                case 8:
                    downloadLayoutSettings(portalId);
                    break;

            }
        }

        @Override
        public void run() {
            // Lowers the calling pool thread's priority before the download; the priority stays on
            // that thread after the task ends.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            execute();
        }
    }


    /**
     * Called for every processor result that arrives through downloader, not only signature
     * results. The key is built from the orgId and is_Signature_Downloaded values that
     * buildSignatureBundle puts in its bundle.
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {

        // stores the signature download state for the org: 2 done, 1 failed, 3 finished, 0 otherwise
        int signaturestatus = 0;
        switch (resultCode) {
            case 111:
                signaturestatus = 2;

                break;
            case 112:
                signaturestatus = 1;
                break;
            case 113:
                signaturestatus = 3;
                break;
        }

        // A result bundle without this flag reads as false.
        boolean isDownloaded = resultData.getBoolean("is_Signature_Downloaded");
        String key = isDownloaded ? resultData.getString("orgId") + "_signature" : "";
        AppUtils.setAppInt(key, signaturestatus);

    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Registered on every run so that results from processors started by tasks queued below
        // are delivered to onResult.
        downloader.setListener(this);
        ResultReceiver receiver = intent.getParcelableExtra("com.zoho.support.extra.STATUS_RECEIVER");
        // A single bundle is reused for every progress message, so each send carries whatever
        // percent was written into it last.
        final Bundle progress = new Bundle();

        boolean refreshLayouts = intent.getBooleanExtra("refreshLayouts", false);
        if (refreshLayouts) {
            Map<String, HashMap<String, Preferences>> deptCache = DepartmentCache.getCache();
            if(deptCache.isEmpty()) DepartmentCache.initCache();

            EngagementRepository repository = EngagementRepository.getInstance(AppConstants.instance);
            // Failures while clearing the caches are swallowed so the resync below still runs.
            try {
                repository.clearCache();
                repository.invalidate(null);
                DepartmentsRepository.Companion.getInstance(AppConstants.instance).clearCache();
            } catch (Exception ignorable) {}

            // One request object is reused for every sync; only its department id, stored through
            // setCreatedTime, and its org id change between calls.
            TicketData request = new TicketData(0L);
            request.setModule(com.zoho.support.base.domain.model.Module.TICKETS);
            // The string "0" is passed as the default, which Long.parseLong turns into 0.
            String currentPortalId = SessionPrefs.INSTANCE.getCurrentPortalIdOrDefault("0");
            request.setOrgId(Long.parseLong(currentPortalId));
            int current = 0;
            // Progress is reported only for the current portal's departments.
            if(deptCache.get(currentPortalId) != null) {
                Set<String> deptIds = deptCache.get(currentPortalId).keySet();
                for (String departmentId : deptIds) {
                    current += 1;
                    final int finalCurrent = current;
                    final int total = deptIds.size();
                    request.setCreatedTime(Long.parseLong(departmentId));
                    try {
                        repository.syncFromRemote(new NoOpCallback() {
                            @Override
                            public void onResult(Object result) {
                                // Uses this department's position in the loop, not how many syncs
                                // have finished. With 4 departments, the callback for the second
                                // gives round(2 / 4 * 100) = 50.
                                int percent = Math.round(((float) finalCurrent / total) * 100);
                                progress.putInt("progress", percent);
                                // The refresh path requires the status receiver extra, since it is
                                // used here without a null check.
                                receiver.send(111, progress);
                            }
                        }, request);
                    } catch (Exception ignore) {}
                }
            }

            // Completion is sent as 113 with 100 once the loop has issued every sync, without
            // checking their callbacks.
            progress.putInt("progress", 100);
            receiver.send(113, progress);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppConstants.instance);
            SharedPreferences.Editor editor = prefs.edit();
            // Clears isDepartmentFieldDownload in the default shared preferences; apply writes the
            // change asynchronously.
            editor.putBoolean("isDepartmentFieldDownload", false);
            editor.apply();

            // Other portals are synced after completion has been reported, with no-op callbacks
            // and no progress messages.
            Set<String> portalIds = deptCache.keySet();
            for(String portalId : portalIds){
                if(!currentPortalId.equals(portalId)) {
                    request.setOrgId(Long.parseLong(portalId));
                    if(deptCache.get(portalId) != null) {
                        for (String departmentId : deptCache.get(portalId).keySet()) {
                            request.setCreatedTime(Long.parseLong(departmentId));
                            try {
                                repository.syncFromRemote(new NoOpCallback(), request);
                            } catch (Exception ignore) {}
                        }
                    }
                }
            }
            // Returns here so the normal download path below does not run for a refresh.
            return;
        }

        departmentDetails = (HashMap) intent.getSerializableExtra("departmentdetails");
        // The portallist extra is also required, since its size is read below without a null
        // check.
        portalList = intent.getStringArrayListExtra("portallist");

        portalId = intent.getStringExtra("portalid");
        // The current portal's worker cache is refreshed first; other portals get theirs inside
        // the loop below.
        refreshWorkerCache(portalId);

        departmentId = intent.getStringExtra("departmentid");
        // When the downloadPrefrence flag is set, only department-level settings are downloaded,
        // and the flag is cleared afterwards.
        boolean didChangePrefrence = AppUtils.isPrefEnabled("downloadPrefrence");
        boolean isDepartmentFieldDownload = intent.getBooleanExtra("isDepartmentFieldDownload", false);
        // department id -> portal id
        Set<String> mapDeptIds = departmentDetails.keySet();

        if (didChangePrefrence) {

            // Departments with a zero id are skipped before any id is parsed in DownloadTask.
            if (departmentId != null && !SessionPrefs.INSTANCE.isZeroIdString(departmentId))
                TaskExecutor.executeOnPool(new DownloadTask(downloader, 14, portalId, departmentId));

            // For each listed portal, every department mapped to that portal except the current
            // one gets a type 14 task; a portal listed twice queues its departments twice.
            for (int i = 0; i < portalList.size(); i++) {
                for (String deptId : mapDeptIds) {
                    if (!deptId.equalsIgnoreCase(departmentId) && departmentDetails.get(deptId).equals(portalList.get(i)) && !SessionPrefs.INSTANCE.isZeroIdString(deptId))
                        TaskExecutor.executeOnPool(new DownloadTask(downloader, 14, departmentDetails.get(deptId), deptId));
                }
            }
            // Clearing the flag makes the next run take the else branch.
            AppUtils.setAppBoolean("downloadPrefrence", false);
        } else {
            // With isDepartmentFieldDownload set, nothing is queued and only the success message
            // below is sent.
            if (!isDepartmentFieldDownload) {

                if (departmentId != null && !SessionPrefs.INSTANCE.isZeroIdString(departmentId)) {
                    // The current department gets types 14 and 15 before the per-portal loop.
                    TaskExecutor.executeOnPool(new DownloadTask(downloader, 14, portalId, departmentId));
                    TaskExecutor.executeOnPool(new DownloadTask(downloader, 15, portalId, departmentId));
                }


                for (int i = 0; i < portalList.size(); i++) {
                    // Portal-level types 5, 3, 8 and 15, the worker cache refresh and the ticket
                    // list download run only for portals other than the current one; these tasks
                    // pass the portal id as both ids.
                    if(!portalList.get(i).equals(portalId)) {
                        TaskExecutor.executeOnPool(new DownloadTask(downloader, 5, portalList.get(i), portalList.get(i)));
                        TaskExecutor.executeOnPool(new DownloadTask(downloader, 3, portalList.get(i), portalList.get(i)));
                        TaskExecutor.executeOnPool(new DownloadTask(downloader, 8, portalList.get(i), portalList.get(i)));

                        TaskExecutor.executeOnPool(new DownloadTask(downloader, 15, portalList.get(i), portalList.get(i)));
                        refreshWorkerCache(portalList.get(i));

                        postTicketsDownload(portalList.get(i));
                    }

                    // These four run for every listed portal, the current one included.
                    downloadDepartmentDetails(portalList.get(i), com.zoho.support.base.domain.model.Module.TICKETS);
                    syncDepartmentAssociations(portalList.get(i));
                    downloadWorkerItems(portalList.get(i));
                    downloadWorkerMeta(portalList.get(i));

                    for (String deptId : mapDeptIds) {
                        // Every non-zero department of this portal gets a layout fetch and types
                        // 13 and 14. If the current department is in the map, it receives type 14
                        // a second time in this run.
                        if (departmentDetails.get(deptId).equals(portalList.get(i)) && !SessionPrefs.INSTANCE.isZeroIdString(deptId)) {
                            TicketUtils.fetchTicketLayoutOnMain(departmentDetails.get(deptId), deptId, com.zoho.support.base.domain.model.Module.TICKETS);
                            TaskExecutor.executeOnPool(new DownloadTask(downloader, 13, departmentDetails.get(deptId), deptId));
                            TaskExecutor.executeOnPool(new DownloadTask(downloader, 14, departmentDetails.get(deptId), deptId));
                        }
                    }
                }
            }
            // Success is reported as code 100 with isSuccess set to true, however the queued
            // downloads end; without a receiver the message is skipped.
            if (receiver != null) {
                progress.putBoolean("isSuccess", true);
                receiver.send(100, progress);
            }
        }

    }

    /**
     * Fetches department-level settings through DepartmentCache with flag 2, then sets the
     * downloaded marker. Any failure, including an unparsable id, only prints the stack trace and
     * does not set the marker.
     */
    private void downloadDepartmentLevel(String portalId, String departmentid) {
        try {
            TicketData taskRequest = new TicketData(0);

            taskRequest.setCreatedTime(Long.parseLong(departmentid));
            taskRequest.setOrgId(Long.parseLong(portalId));


            taskRequest.setFlags(2);
            DepartmentCache.fetchByFilter(taskRequest, true, null);
            AppUtils.setAppBoolean("isDeptLevelPreferenceDownloaded", true);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Stores a status per portal under the portal id followed by fromAddressDownload: 3 after
     * success and 1 after an error. If building the request throws, the exception is logged and no
     * status is written.
     */
    private void downloadFromAddress(String orgId) {
        final String portalId = orgId;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(UseCase.ResponseValue response) {
                AppUtils.setAppInt(portalId + "fromAddressDownload", 3);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                AppUtils.setAppInt(portalId + "fromAddressDownload", 1);
            }
        };

        try {
            ModuleFilter filter = new ModuleFilter(
                    Long.parseLong(orgId),
                    0L,
                    0L,
                    com.zoho.support.coroutinebase.domain.model.Module.TICKETS
            );
            ReplyAddressesUseCase.RequestValue request = new ReplyAddressesUseCase.RequestValue(filter, true);
            UseCaseExecutor.execute(AppProviders.UseCaseProvider.createDocumentUseCase(), request, callback);

        } catch (Exception e) {
            AppUtils.logError(e);

        }

    }


    private Bundle buildDepartmentBundle(String portalId) {
        Bundle deptProcess = new Bundle();
        deptProcess.putInt("processRequest", 661);
        deptProcess.putString("orgId_param", portalId);
        deptProcess.putString("portalid", portalId);
        deptProcess.putBoolean("isDeskAPI", true);
        return deptProcess;
    }

    /**
     * Hands the portal's associated departments to the background scheduler for views and
     * downloads. For the current portal the current department is first removed from the set,
     * since onHandleWork queues it separately.
     */
    private void syncDepartmentAssociations(String orgId) {
        Set<String> deptIds = AppUtils.getStringSetPref("associatedDepartmentIds_" + orgId);
        List modules = new ArrayList<>();
        modules.add(com.zoho.support.coroutinebase.domain.model.Module.TICKETS);
        if (orgId.equalsIgnoreCase(portalId)) {
            deptIds.remove(departmentId);
        }

        BackgroundWorkScheduler.enqueueOrgViewsDownload(orgId, deptIds, modules);
        BackgroundWorkScheduler.startOrgDownloads(orgId, deptIds);
    }

    /**
     * Builds a ticket list request with status 1, an empty subject and the session's department
     * id, then submits it from the main looper; the outcome goes to DownloadCallback.
     */
    private void postTicketsDownload(String orgId) {
        final TicketData request = new TicketData(SessionPrefs.INSTANCE.getRequestDepartmentIdLong());
        request.setOrgId(Long.parseLong(orgId));
        request.setStatus(1);
        request.setSubject("");

        final DeptListUseCase.ListRequest requestValue = new DeptListUseCase.ListRequest(request, true);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> submitTicketRequest(requestValue));
    }

    /**
     * Fetches org permissions for the portal without a callback; any failure is ignored.
     */
    private void downloadLayoutSettings(String orgId) {
        try {
            TicketData taskRequest = new TicketData(0);
            taskRequest.setOrgId(Long.parseLong(orgId));
            OrgPermissionCache.fetchAndCache(true, taskRequest, null);
        } catch (Exception ignore) {
        }
    }

    /**
     * onResult reads is_Signature_Downloaded and orgId back from its result bundle, the same keys
     * set here.
     */
    private Bundle buildSignatureBundle(String portalId) {
        String agentId = SessionPrefs.INSTANCE.getUserAssigneeId(portalId, "");
        Bundle signatureProcess = new Bundle();
        signatureProcess.putString("accFrom_param", "android");
        signatureProcess.putInt("processRequest", 662);
        signatureProcess.putString("orgId_param", portalId);
        signatureProcess.putString("agentId_param", agentId);
        signatureProcess.putString("orgId", portalId);
        signatureProcess.putString("agentId", agentId);
        signatureProcess.putBoolean("isDeskAPI", true);
        signatureProcess.putBoolean("is_Signature_Downloaded", true);
        return signatureProcess;
    }

    /**
     * Posts a layout count use case for the portal and module to the main looper; its callbacks
     * discard every outcome.
     */
    public static void downloadDepartmentDetails(String orgId, com.zoho.support.base.domain.model.Module module) {
        TicketData request = new TicketData(0);
        request.setOrgId(Long.parseLong(orgId));
        request.setModule(module);

        final LoadLayoutCountUseCase.CountRequestValues requestValue = new LoadLayoutCountUseCase.CountRequestValues(request);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createOnboardingUseCase(), requestValue, new BackgroundTask.TaskCallback<LoadLayoutCountUseCase.CountResponseValue>() {
                    @Override
                    public void onSuccess(LoadLayoutCountUseCase.CountResponseValue response) {

                    }

                    @Override
                    public void onError(ErrorResult error) {
                    }

                    @Override
                    public void onProgress(int percent) {
                    }
                });
            }
        });
    }

    /**
     * Works like downloadDepartmentLevel but uses flag 1 and sets the
     * IsTrackingPreferencesDownloaded marker.
     */
    private void downloadTrackingPreferences(String portalId, String departmentId) {
        try {
            TicketData taskRequest = new TicketData(0);
            taskRequest.setCreatedTime(Long.parseLong(departmentId));
            taskRequest.setOrgId(Long.parseLong(portalId));
            taskRequest.setFlags(1);
            DepartmentCache.fetchByFilter(taskRequest, true, null);
            AppUtils.setAppBoolean("IsTrackingPreferencesDownloaded", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshWorkerCache(String orgId) {
        BackgroundWorkScheduler.enqueueBulkDownload(orgId);
    }

    /**
     * The processor reports through downloader, so its results reach onResult. resultHandler only
     * receives 112 with the request bundle when the processor cannot be started, and both callers
     * here pass null.
     */
    private void processRequestBundle(ResultReceiver resultHandler, Bundle params, HashMap headers) {
        try {
            ZohoSupportProcessor processor = new ZohoSupportProcessor(this.downloader, getContentResolver(), params, getApplicationContext());
            if (headers != null) {
                processor.setHeaders(headers);
            }
            processor.start();
        } catch (ZohoSupportProcessor.ZohoSupportProcessorException e) {
            e.printStackTrace();
            if (resultHandler != null) {
                resultHandler.send(112, params);
            }
        }
    }

    private void downloadWorkerItems(String orgId) {
        BackgroundWorkScheduler.enqueueDownloadMode3(orgId);
    }

    private void downloadWorkerMeta(String orgId) {
        BackgroundWorkScheduler.enqueueDownloadMode5(orgId);
    }

    /**
     * Runs on the main thread through the handler in postTicketsDownload; DownloadCallback ignores
     * the result.
     */
    private void submitTicketRequest(DeptListUseCase.ListRequest requestValue) {
        AppProviders.getComponent().execute(AppProviders.UseCaseProvider.createPluginUseCase(), requestValue, new DownloadCallback(this));
    }


}
