/*
 * Builds and enqueues a one-time EncryptionWorker job whose input data carries the action type,
 * and lets the caller watch it. Each enqueueAction call replaces actionWorker with a new request,
 * subscribes the observer to that request's WorkInfo for the owner's lifecycle, logs, then
 * enqueues.
 */
package app.core3

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.zoho.support.util.AppConstants
import com.zoho.support.util.AppUtils
import com.zoho.support.workers.EncryptionWorker

class ActionWorkerViewModel : ViewModel() {
    companion object
    private val workManager: WorkManager = WorkManager.getInstance(AppConstants.instance)
    private lateinit var actionWorker: WorkRequest

    fun enqueueAction(
        context: LifecycleOwner,
        actionType: Int,
        observer: Observer<WorkInfo?>
    ) {
        val data: Data = Data.Builder()
            .putInt("actionType", actionType)
            .build()
        actionWorker = OneTimeWorkRequest.Builder(EncryptionWorker::class.java)
            .setInputData(data)
            .build()
        workManager.getWorkInfoByIdLiveData(actionWorker.id).observe(context, observer)
        AppUtils.writeLog((if (actionType == 1) " encryption" else " decryption ") + " worker enqueued ")
        // The unique name depends on the action type, e.g. encryption_worker1 for 1, and REPLACE
        // cancels any unfinished job under that name before this one runs.
        workManager.enqueueUniqueWork("encryption_worker$actionType",ExistingWorkPolicy.REPLACE,actionWorker as OneTimeWorkRequest)
    }
}
