/*
 * Schedules the app's WorkManager jobs: four periodic BackgroundSyncWorker syncs, each told apart
 * by an integer "action" in its input data, plus one-time download, expedite and decrypted-file
 * removal requests. Each periodic scheduler is guarded by a boolean app pref that is written only
 * after enqueueing. Each also uses a unique work name with KEEP, so repeated calls never restart a
 * chain that already exists. The shared flexEnabled flag decides whether the first periodic run is
 * held back by one full interval. A bit mask passed to schedule or runActionsInBackground picks
 * which schedulers run, on a secondary thread pool.
 */
package com.zoho.support.workers

import android.content.Context

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery

import app.provider.TaskExecutor

import com.zoho.support.coroutinebase.domain.model.Module
import com.zoho.support.util.AppConstants
import com.zoho.support.util.CommonUtils
import com.zoho.support.util.DateTimeUtil
import com.zoho.support.util.ViewUtils

import media.AgentCache

import java.util.Calendar
import java.util.concurrent.TimeUnit

object BackgroundWorkScheduler {
    /**
     * Read by every periodic scheduler when it builds its request; stays false until
     * setFlexEnabled or setFirstSync changes it, and resetFlexEnabled or resetAndCancelAll clears
     * it.
     */
    private var flexEnabled = false
    private val intervalUnit = TimeUnit.DAYS

    fun schedulePeriodicAgentSync() {
        // The pref is set only after the loop below, so the early return fires on every later call
        // once one full pass has finished.
        if (ViewUtils.isPrefEnabled("isAgentSyncWorkerStarted")) return

        // With no portal ids the method returns before setting the pref, so the next call tries
        // again.
        val portalIds = ViewUtils.getPortalIds() ?: return

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()
        val workManager = WorkManager.getInstance(AppConstants.instance)
        for (portalId in portalIds) {
            val inputConstraints = Data.Builder()
                .putString("orgId", portalId)
                .putInt("action", 1)
                .build()
            // The initial delay equals the 7-day period when flex is on, so the first run comes a
            // week after enqueueing; when flex is off it is 0, and the run waits only for the
            // constraints above.
            val flexDuration = if (flexEnabled) 7L else 0L

            val workRequest = PeriodicWorkRequest.Builder(
                BackgroundSyncWorker::class.java,
                7,
                intervalUnit
            ).setConstraints(constraints)
                .setInputData(inputConstraints)
                .setInitialDelay(flexDuration, intervalUnit)
                .addTag("isAgentSyncWorkerStarted")
                .build()

            // The name carries the portal id, so each portal gets its own chain; KEEP leaves an
            // already enqueued chain and its timing untouched.
            workManager.enqueueUniquePeriodicWork(
                "isAgentSyncWorkerStarted$portalId",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )
        }

        // Set once for all portals together, not per portal.
        ViewUtils.setAppBoolean("isAgentSyncWorkerStarted", true)
    }

    fun schedulePermissionSync() {
        if (ViewUtils.isPrefEnabled("isPermissionWorkerStarted")) return

        val portalIds = ViewUtils.getPortalIds() ?: return

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()
        val workManager = WorkManager.getInstance(AppConstants.instance)
        for (portalId in portalIds) {
            val inputConstraints = Data.Builder()
                .putString("orgId", portalId)
                .putInt("action", 3)
                .build()
            // Same pattern as the agent sync, with a 2-day period and action 3; with flex on, the
            // first run is delayed 2 days.
            val flexDuration = if (flexEnabled) 2L else 0L

            val workRequest = PeriodicWorkRequest.Builder(
                BackgroundSyncWorker::class.java,
                2,
                intervalUnit
            ).setConstraints(constraints)
                .setInputData(inputConstraints)
                .setInitialDelay(flexDuration, intervalUnit)
                .addTag("isPermissionWorkerStarted")
                .build()

            workManager.enqueueUniquePeriodicWork(
                "isPermissionWorkerStarted$portalId",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )
        }

        ViewUtils.setAppBoolean("isPermissionWorkerStarted", true)
    }

    fun scheduleAttachmentRestrictionSync() {
        if (ViewUtils.isPrefEnabled("isAttachmentRestrictionWorkerStarted")) return

        val portalIds = ViewUtils.getPortalIds() ?: return

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresBatteryNotLow(true)
            .build()
        val workManager = WorkManager.getInstance(AppConstants.instance)
        for (portalId in portalIds) {
            val inputConstraints = Data.Builder()
                .putString("orgId", portalId)
                .putInt("action", 4)
                .build()
            // With a 1-day period, flex on gives a one-day first delay; action 4 tells the worker
            // which sync to do.
            val flexDuration = if (flexEnabled) 1L else 0L

            val workRequest = PeriodicWorkRequest.Builder(
                BackgroundSyncWorker::class.java,
                1,
                intervalUnit
            ).setConstraints(constraints)
                .setInputData(inputConstraints)
                .setInitialDelay(flexDuration, intervalUnit)
                .addTag("isAttachmentRestrictionWorkerStarted")
                .build()

            workManager.enqueueUniquePeriodicWork(
                "isAttachmentRestrictionWorkerStarted$portalId",
                ExistingPeriodicWorkPolicy.KEEP,
                workRequest
            )
        }

        ViewUtils.setAppBoolean("isAttachmentRestrictionWorkerStarted", true)
    }

    fun scheduleDeleteOldThreads() {
        if (ViewUtils.isPrefEnabled("isDeleteOldThreadsWorkerStarted")) return

        // Unlike the portal syncs, this job needs no network and is not tied to the portal list,
        // so a single chain is scheduled.
        val constraints = Constraints.Builder()
            .setRequiresBatteryNotLow(true)
            .build()

        val workManager = WorkManager.getInstance(AppConstants.instance)

        val inputConstraints = Data.Builder()
            .putString("orgId", "")
            .putInt("action", 6)
            .build()
        val flexDuration = if (flexEnabled) 1L else 0L

        val workRequest = PeriodicWorkRequest.Builder(
            BackgroundSyncWorker::class.java,
            1,
            intervalUnit
        ).setConstraints(constraints)
            .setInputData(inputConstraints)
            .setInitialDelay(flexDuration, intervalUnit)
            .addTag("isDeleteOldThreadsWorkerStarted")
            .build()

        // The unique name has no portal suffix, so only one such chain exists per install.
        workManager.enqueueUniquePeriodicWork("isDeleteOldThreadsWorkerStarted", ExistingPeriodicWorkPolicy.KEEP, workRequest)

        ViewUtils.setAppBoolean("isDeleteOldThreadsWorkerStarted", true)
    }

    /** Whether the periodic background syncs have been scheduled for this install. */
    @JvmStatic
    fun isWorkScheduled(): Boolean = ViewUtils.isPrefEnabled("isAgentSyncWorkerStarted")

    @JvmStatic
    fun runActionsInBackground(context: Context, actions: Int) {
        // The scheduling runs off the caller's thread, because the schedulers read prefs and call
        // WorkManager.
        TaskExecutor.executeOnSecondaryPool { runActions(actions) }
    }

    /**
     * Each of the values 1, 2, 4 and 8 is checked against actions with CommonUtils.hasFlags and
     * gates one scheduler, in this fixed order.
     */
    private fun runActions(actions: Int) {
        if (CommonUtils.hasFlags(actions, 1)) schedulePeriodicAgentSync()
        if (CommonUtils.hasFlags(actions, 2)) schedulePermissionSync()
        if (CommonUtils.hasFlags(
                actions,
                4
            )
        ) scheduleAttachmentRestrictionSync()
        if (CommonUtils.hasFlags(actions, 8)) scheduleDeleteOldThreads()
    }

    /** The same as [runActionsInBackground] (15 = all four background syncs). */
    @JvmStatic
    fun schedule(context: Context, actions: Int) = runActionsInBackground(context, actions)

    /** Marks the next schedules as the first sync of this install: they are enqueued with flex ([setFlexEnabled]). */
    @JvmStatic
    fun setFirstSync(firstSync: Boolean) = setFlexEnabled(firstSync)

    /**
     * To affect a schedule, call this before schedule or runActionsInBackground, since the
     * background task reads the field when it runs.
     */
    fun setFlexEnabled(flexEnabled: Boolean) {
        BackgroundWorkScheduler.flexEnabled = flexEnabled
    }

    fun resetFlexEnabled() {
        flexEnabled = false
    }

    @JvmStatic
    fun resetAndCancelAll() {
        // The "...Started" prefs are not cleared here, so the schedule methods keep returning
        // early after this call.
        resetFlexEnabled()
        // Cancels every request of this app's WorkManager, periodic syncs and one-time downloads
        // alike.
        WorkManager.getInstance(AppConstants.instance).cancelAllWork()
    }

    @JvmStatic
    fun startOrgDownloads(orgId: String, enabledMics: Set<String>?) {
        // A null set returns before either request is enqueued; otherwise mode 1 is enqueued
        // first, then mode 2, each KEEP under its own per-org name.
        enqueueSyncDownload(orgId, enabledMics ?: return)
        enqueueSecondaryDownload(orgId, enabledMics)
    }

    @JvmStatic
    fun cancelDownloadWorker() {
        try {
            // Any exception from getting WorkManager or from cancelling is swallowed, so callers
            // never see it.
            WorkManager.getInstance(AppConstants.instance).cancelAllWorkByTag("downloadWorker")
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    @JvmStatic
    fun enqueueBulkDownload(orgId: String) {
        try {
            // Mode 4 with no module list; unlike modes 3 and 5 below, failures here are swallowed.
            val workRequest = BGDownloadWorker.createWorkRequest(orgId, emptyList(), 4)
            WorkManager.getInstance(AppConstants.instance)
                .enqueueUniqueWork(BGDownloadWorker.tagFor(4, orgId), ExistingWorkPolicy.KEEP, workRequest)
        } catch (e: Exception) {
            // Failures are ignored
        }
    }

    private fun enqueueSyncDownload(orgId: String, enabledMics: Collection<String>) {
        val workRequest = BGDownloadWorker.createWorkRequest(orgId, enabledMics, 1)
        WorkManager.getInstance(AppConstants.instance)
            .enqueueUniqueWork(BGDownloadWorker.tagFor(1, orgId), ExistingWorkPolicy.KEEP, workRequest)
        // The timestamp is taken when the request is enqueued, not when the download finishes. It
        // is written even if KEEP dropped the request as a duplicate.
        ViewUtils.setAppString(
            AgentCache.getLastFetchedTimeKey(orgId),
            DateTimeUtil.formatCalendar(Calendar.getInstance(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        )
    }

    @JvmStatic
    fun enqueueOrgViewsDownload(
        orgId: String,
        associatedDepartmentIds: Collection<String>,
        modulesList: List<Module>
    ) {
        // The requests are built per department id and enqueued under one per-org unique name, so
        // a second call leaves an enqueued batch in place.
        val works = DownloadOrgViewsWorker.downloadModuleViewsOneTimeWorkRequestByDeptId(orgId, associatedDepartmentIds, modulesList)
        WorkManager.getInstance(AppConstants.instance)
            .enqueueUniqueWork(DownloadOrgViewsWorker.constructWorkerTag(orgId), ExistingWorkPolicy.KEEP, works)
    }

    private fun enqueueSecondaryDownload(orgId: String, enabledMics: Collection<String>) {
        val workRequest = BGDownloadWorker.createWorkRequest(orgId, enabledMics, 2)
        WorkManager.getInstance(AppConstants.instance)
            .enqueueUniqueWork(BGDownloadWorker.tagFor(2, orgId), ExistingWorkPolicy.KEEP, workRequest)
    }

    @JvmStatic
    fun expediteDeptDownloads(orgId: String, departmentId: String) {
        enqueueAgentsExpedite(orgId, departmentId)
        enqueueTeamsExpedite(orgId, departmentId)
    }

    @JvmStatic
    fun enqueueAgentsExpedite(orgId: String, departmentId: String) {
        // The module pref is written before the enqueue and regardless of whether KEEP drops the
        // request because one with the same path already exists.
        ViewUtils.setAppInt(
            AgentCache.buildModuleKey(orgId, departmentId, Module.AGENTS),
        3)
        val works = ExpediteDownloadWorker.createRequest(orgId, departmentId, 1)
        WorkManager.getInstance(AppConstants.instance)
            .enqueueUniqueWork(
                ExpediteDownloadWorker.buildPath(1, orgId, departmentId),
                ExistingWorkPolicy.KEEP,
                works
            )
    }

    @JvmStatic
    fun enqueueTeamsExpedite(orgId: String, departmentId: String) {
        ViewUtils.setAppInt(
            AgentCache.buildModuleKey(orgId, departmentId, Module.TEAMS),
            3
        )
        // Type 2 selects the teams request, as type 1 does agents above; the unique name includes
        // org and department, so each pair runs independently.
        val works = ExpediteDownloadWorker.createRequest(orgId, departmentId, 2)
        WorkManager.getInstance(AppConstants.instance)
            .enqueueUniqueWork(
                ExpediteDownloadWorker.buildPath(2, orgId, departmentId),
                ExistingWorkPolicy.KEEP,
                works
            )
    }

    @JvmStatic
    fun enqueueDownloadMode5(orgId: String) {
        // Any exception from WorkManager here reaches the caller, since there is no try block.
        val workRequest = BGDownloadWorker.createWorkRequest(orgId, emptyList(), 5)
        WorkManager.getInstance(AppConstants.instance)
            .enqueueUniqueWork(BGDownloadWorker.tagFor(5, orgId), ExistingWorkPolicy.KEEP, workRequest)
    }

    @JvmStatic
    fun enqueueDownloadMode3(orgId: String) {
        val workRequest = BGDownloadWorker.createWorkRequest(orgId, emptyList(), 3)
        WorkManager.getInstance(AppConstants.instance)
            .enqueueUniqueWork(BGDownloadWorker.tagFor(3, orgId), ExistingWorkPolicy.KEEP, workRequest)
    }

    // Returns true when every running "downloadWorker" entry is finished (or none exists, or the query fails)
    @JvmStatic
    fun isDownloadRunning(): Boolean {
        // Only work in the RUNNING state with the "downloadWorker" tag is queried.
        try {
            val workManager = WorkManager.getInstance(AppConstants.instance)
            val query = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.RUNNING)).addTags(listOf("downloadWorker")).build()
            val future = workManager.getWorkInfos(query)
            for (info in future.get()) {
            }
            // The second get returns the same completed result as the first, so the query is not
            // run again.
            val statuses = future.get()
            return statuses.all { it.state.isFinished }
        } catch (e: Exception) {
            // Failures are ignored
        }
        // Reached only when the query throws; an exception is treated the same as a true result.
        return true
    }

    @JvmStatic
    fun scheduleDecryptedFileRemoval(fileNames: List<String>) {
        // An empty list still yields an empty array, and a request is enqueued anyway.
        val inputConstraints = Data.Builder()
            .putStringArray("fileNames", fileNames.toTypedArray())
            .build()
        val workManager = WorkManager.getInstance(AppConstants.instance)
        val workRequest = OneTimeWorkRequest.Builder(DecryptedFileDeleteWorker::class.java)
            .setInitialDelay(10, TimeUnit.MINUTES)
            .setInputData(inputConstraints)
            .addTag("DecryptedFileRemoval")
            .build()
        // REPLACE under one fixed name cancels any pending removal. The ten-minute delay starts
        // over, and only the latest file list is passed to the worker.
        workManager.enqueueUniqueWork(
            "DecryptedFileRemoval",
            ExistingWorkPolicy.REPLACE,
            workRequest
        )
    }
}
