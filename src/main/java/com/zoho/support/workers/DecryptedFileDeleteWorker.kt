/*
 * Deletes each downloaded file named in the fileNames input array through ToastHelper. It returns
 * success when the array is absent, and returns failure as soon as one deletion throws, leaving
 * the later names undeleted.
 */
package com.zoho.support.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.zoho.support.util.ToastHelper

class DecryptedFileDeleteWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        return try {
            val fileNames = inputData.getStringArray("fileNames")
            fileNames?.forEach { fileName ->
                ToastHelper.deleteDownloadedFile(fileName)
            }
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }
}
