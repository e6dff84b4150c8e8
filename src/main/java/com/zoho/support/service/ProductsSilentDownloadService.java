/*
 * Downloads product lists page by page in the background, either for every enabled department
 * (download type 1) or for one org and department from a given offset (type 2). Each page runs as
 * a ProductDownloadTask on the task pool, which builds a request bundle and starts the request
 * processor with the shared downloader receiver. Results come back to onResult. When a page comes
 * back full, onResult enqueues a new type 2 job for the next page; otherwise it marks the fetch
 * done and reports success. The status receiver from the latest intent is kept in a field and
 * forwarded with each follow-up job, so the whole chain reports to the same caller.
 */
package com.zoho.support.service;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

import app.prefs.SessionPrefs;
import app.provider.TaskExecutor;

import com.zoho.support.CallbackResultReceiver;
import com.zoho.support.base.domain.model.Module;
import com.zoho.support.provider.SupportDatabaseContract;
import com.zoho.support.util.AppUtils;

import java.util.HashMap;
import java.util.Iterator;

public class ProductsSilentDownloadService extends JobIntentService
        implements CallbackResultReceiver.ResultListener {
    Handler handler = new Handler();
    CallbackResultReceiver downloader = new CallbackResultReceiver(handler);
    ProductDownloadTask currentTask;
    int downloadType = 0;
    /**
     * Used both as the request limit and for the full-page test in onResult.
     */
    int page_size = 100;
    /**
     * Maps department id to portal id and is filled by type 1 runs. It is only ever added to, so
     * entries from earlier runs on the same instance stay and are queued again.
     */
    HashMap department_portalmap = new HashMap();
    /**
     * Replaced on every onHandleWork call; onResult and sendSuccess use whichever receiver was set
     * last.
     */
    ResultReceiver receiver;
    String requestId;

    /**
     * One page request for an org and department; the entity id and module are set only for type 2
     * jobs.
     */
    class ProductDownloadTask implements Runnable {
        ResultReceiver receiver;
        int pageSize;
        String orgId, departmentId;
        int fromOffset;
        String entityId, module;

        ProductDownloadTask(ResultReceiver receiver, String orgId, String deptId, int offset, int size, String entityId, String module) {
            this.receiver = receiver;
            this.orgId = orgId;
            this.departmentId = deptId;
            this.fromOffset = offset;
            this.pageSize = size;
            this.entityId = entityId;
            this.module = module;
        }

        /**
         * Processor results go to the outer downloader, not to resultHandler. resultHandler only
         * receives 112 when the processor cannot start, and runTask passes null.
         */
        private void processBundle(ResultReceiver resultHandler, Bundle params) {
            try {
                ZohoSupportProcessor processor = new ZohoSupportProcessor(downloader, getContentResolver(), params, getApplicationContext());

                processor.start();
            } catch (ZohoSupportProcessor.ZohoSupportProcessorException e) {
                e.printStackTrace();
                if (resultHandler != null) {
                    resultHandler.send(112, params);
                }
            }
        }

        /**
         * The accounts and contacts modules use a different process request carrying the entity id
         * and module; any other module, null included, uses the default product request. Offsets
         * are sent as strings, for example from_param "101" and limit_param "100" for the second
         * page.
         */
        private Bundle buildBundle(int fromOffset, int size) {
            Bundle productProcess = new Bundle();
            productProcess.putBoolean("is_Product_List_Downloaded", true);
            productProcess.putString("orgId_param", orgId);
            productProcess.putString("departmentId_param", departmentId);
            if (module != null && (module.equals(Module.ACCOUNTS.name()) || module.equals(Module.CONTACTS.name()))) {
                productProcess.putString("entityId_param", entityId);
                productProcess.putString("module", module);
                productProcess.putInt("processRequest", 52);
                productProcess.putBoolean("isDeskAPI", true);
            } else {
                productProcess.putInt("processRequest", 407);
            }

            productProcess.putString("from_param", "" + fromOffset);
            productProcess.putString("limit_param", "" + size);
            return productProcess;
        }

        private void runTask() {

            processBundle(null, buildBundle(fromOffset, pageSize));
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runTask();
        }
    }


    private void queueProductsDownload(String orgId, String departmentId, int fromOrigin, String entityId, String module) {
        // currentTask always refers to the most recently queued task.
        currentTask = new ProductDownloadTask(downloader, orgId, departmentId, fromOrigin, page_size, entityId, module);
        TaskExecutor.executeOnPool(currentTask);
    }

    /**
     * Queues the first page, at offset 1, for each department, taking its portal from the map and
     * passing no entity or module.
     */
    private void queueAllDepartments(HashMap department_portal_hash) {
        if (department_portal_hash == null || department_portal_hash.size() == 0) {
            return;
        }
        Iterator keys = department_portal_hash.keySet().iterator();
        // The index bound and the hasNext check together visit each key once.
        for (int i = 0; i <= (department_portal_hash.size() - 1); i++) {
            if (keys.hasNext()) {
                String departmentId = (String) keys.next();
                currentTask = new ProductDownloadTask(downloader, (String) department_portal_hash.get(departmentId), departmentId, 1, page_size, null, null);
                TaskExecutor.executeOnPool(currentTask);

            }
        }
    }

    private void sendSuccess(Bundle progress) {
        progress.putBoolean("isSuccess", true);
        if (receiver != null) {
            receiver.send(42, progress);
        }
    }

    /**
     * Only code 113 is handled; other result codes are ignored. Trace: from_param "1" and a count
     * of 100 give 101, a full page, so a type 2 job starts at offset 101. A count of 37 instead
     * ends the chain.
     */
    @Override
    public void onResult(int resultCode, Bundle resultData) {


        if (resultCode == 113) {
            int currentDownloadCount = resultData.getInt("currentDownloadCount");
            // A missing from_param counts as 1.
            int numberofRecordsDownloaded = Integer.parseInt(resultData.getString("from_param", "1")) + currentDownloadCount;
            // a full page means more records may remain, so the next page is queued
            if (currentDownloadCount == page_size) {
                AppUtils.setAppBoolean("IS_PRODUCTS_DATA_FETCH_DOWNLOADED", false);
                Intent intent = new Intent(ProductsSilentDownloadService.this, ProductsSilentDownloadService.class);
                intent.putExtra("numberofrecordsdownloaded", numberofRecordsDownloaded);
                intent.putExtra("com.zoho.support.extra.STATUS_RECEIVER", receiver);
                // Type 2 takes the org id from this result, falling back to the current session
                // portal when it is missing.
                intent.putExtra("orgId", resultData.getString("orgId_param"));
                intent.putExtra("DOWNLOAD_TYPE", 2);
                intent.putExtra("departmentid", resultData.getString("departmentId_param"));
                intent.putExtra("entityId", resultData.getString("entityId_param"));
                intent.putExtra("module", resultData.getString("module"));
                // JobIntentService expects every enqueue of one service class to use the same job
                // id.
                JobIntentService.enqueueWork(getApplication(), ProductsSilentDownloadService.class, 1004, intent);
            } else {
                AppUtils.setAppBoolean("IS_PRODUCTS_DATA_FETCH_DOWNLOADED", true);
                // The success message carries the processor's result bundle with isSuccess added.
                sendSuccess(resultData);

            }

        }

    }


    @Override
    protected void onHandleWork(Intent intent) {
        receiver = intent.getParcelableExtra("com.zoho.support.extra.STATUS_RECEIVER");
        downloader.setListener(this);

        // Download types other than 1 and 2 do nothing.
        downloadType = intent.getIntExtra("DOWNLOAD_TYPE", 0);
        // The offset for type 2 jobs; it defaults to 1 for the first page.
        int totalCount = intent.getIntExtra("numberofrecordsdownloaded", 1);
        if (downloadType == 1) {


            // Querying for the fields of the department from the cursor.
            String portalId;
            String departmentId;

            Cursor cursor = null;
            try {
                // Selects only departments with both IS_USER_ENABLED and IS_ENABLED equal to 1. An
                // SQLiteException is swallowed without any report, and the cursor is closed in
                // either case.
                cursor = getContentResolver().query(SupportDatabaseContract.DepartmentDetailsColumns.CONTENT_URI, null, "IS_USER_ENABLED = 1 AND IS_ENABLED = 1", null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        portalId = cursor.getString(cursor.getColumnIndex("PORTALID"));
                        departmentId = cursor.getString(cursor.getColumnIndex("DEPARTMENTID"));
                        if (!SessionPrefs.INSTANCE.isZeroIdString(departmentId)) {
                            department_portalmap.put(departmentId, portalId);
                        }
                    }
                    queueAllDepartments(department_portalmap);
                    // Success is sent as soon as the pages are queued, and each department's last
                    // page can send it again from onResult. With no matching rows nothing is
                    // queued and no success is sent.
                    sendSuccess(new Bundle());

                }

            } catch (SQLiteException ex) {

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (downloadType == 2) {
            // Marks the product fetch as not done until a short page ends the chain in onResult.
            AppUtils.setAppBoolean("IS_PRODUCTS_DATA_FETCH_DOWNLOADED", false);
            requestId = intent.getStringExtra("orgId");
            if (requestId == null) {
                requestId = SessionPrefs.INSTANCE.getCurrentPortalId();
            }
            queueProductsDownload(requestId, intent.getStringExtra("departmentid"), totalCount, intent.getStringExtra("entityId"), intent.getStringExtra("module"));

        }

    }
}
