/*
 * Runs one analytics sync pass and cleanup only when an app id is set and SyncCounter reports no
 * pending count; it always returns success, so WorkManager never retries it.
 */
package com.zoho.zanalytics;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.zanalytics.corePackage.SyncCounter;

public class SyncWork extends Worker {

    public SyncWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        if (ZennonixUtil.getAppId() != null && SyncCounter.getPendingCount() <= 0) {
            SyncTaskRunner.runSync();
            SyncCleaner.clean();
        }
        return Result.success();
    }
}
