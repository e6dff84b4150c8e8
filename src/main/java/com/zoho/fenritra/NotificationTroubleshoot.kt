/*
 * Diagnoses why the app's notifications might not arrive by running checkpoints one by one and
 * posting each checkpoint's loading status and then its result into a shared view model that the
 * compose view reads. startTroubleshoot cancels any earlier run and launches the sequence on the
 * background scope. Each checkpoint goes through resumeCheckpoint. That method answers from a
 * system service, the host's listener or the host's custom check. The setters should run before a
 * run starts, because check and describeStatus read statusSummary, fcmPriority and descriptions at
 * the moment each checkpoint finishes. The foreground callback from AppStateObserver leads to
 * onReturned, which retries the first custom checkpoint or relaunches the sequence as a recheck.
 */
package com.zoho.fenritra

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontFamily
import androidx.core.app.NotificationManagerCompat
import app.theme2.NotificationTroubleshootTheme
import app.troubleshoot.AppStateObserver
import app.troubleshoot.CheckpointDescriptions
import app.troubleshoot.CheckpointItem
import app.troubleshoot.TroubleshootDescriptions
import app.troubleshoot.TroubleshootListener
import com.zoho.fenritra.entities.AnimationTime
import com.zoho.fenritra.entities.CheckpointStatus
import com.zoho.fenritra.entities.FCMPriority
import com.zoho.fenritra.ui.components.LoadingAnimationStatus
import checkpoint.ui.DoNotDisturbStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseItem
import fenritra.diagnose.NotificationDiagnoseStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import listener.TroubleShootInitListener
import troubleshoot.getStringResourceId

/**
 * The notification troubleshooter: it runs its checkpoints one after another (the system's own
 * checks, the host's in-app check and the host's custom checkpoints), shows each one's status in
 * its compose view and reports the results to the host's listener. Coming back to the host screen
 * after a checkpoint's settings were opened checks the first failure again.
 */
class NotificationTroubleshoot(
    val context: Context,
    private val initListener: TroubleShootInitListener,
    private val fontFamily: FontFamily
) {
    /**
     * Holds every piece of run state that the setters, the running coroutine and the compose view
     * share: checkpoint details, loading times, animation statuses, the failure summary and the
     * current job.
     */
    internal val viewModel = NotificationTroubleshootViewModel()
    // The run waits on the rows' animations, which the main thread plays: it runs off the main thread.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Read only by resumeCheckpoint's putIfAbsent, so a checkpoint that already has a loading time
     * keeps it even if this changes later.
     */
    private var defaultLoadingTime = AnimationTime.DEFAULT_LOADING.value
    private var descriptions = TroubleshootDescriptions()
    /**
     * While this stays UNKNOWN, the notification-priority checkpoint reports Warning, because only
     * HIGH passes.
     */
    private var fcmPriority = FCMPriority.UNKNOWN

    init {
        // The callback ignores going to the background; only a return to the foreground triggers
        // onReturned.
        AppStateObserver.register(context) { inForeground -> if (inForeground) onReturned() }
    }

    /** The checkpoints to run, in this order. */
    fun setCheckpoints(vararg checkpoints: Checkpoint) {
        // The list is replaced, not appended to, so a second call keeps only the second set;
        // duplicates within one call are kept as given.
        viewModel.initialItems.clear()
        viewModel.initialItems.addAll(checkpoints)
        viewModel.reset()
    }

    /** How long a checkpoint without a loading time of its own shows its loading, in ms. */
    fun setDefaultLoadingTime(loadingTime: Int) {
        // The value is stored without any check, so zero or a negative number passes straight
        // through to selectionMap.
        defaultLoadingTime = loadingTime
    }

    /** The host's check for the custom checkpoint with the item's key. */
    fun addCustomCheckpoints(item: CheckpointItem) {
        // resumeCheckpoint and describeStatus look this entry up by the checkpoint's name. If the
        // key differs from the custom checkpoint's name, that checkpoint falls back to Failure
        // with no custom description.
        viewModel.checkpointDetails[item.key] = item
        // Stored before any run, so the putIfAbsent in resumeCheckpoint keeps this time instead of
        // the default.
        viewModel.selectionMap[item.key] = item.loadingTime
    }

    /** The statuses that a failing battery-optimization and do-not-disturb check give. */
    fun setStatuses(batteryOptimizationStatus: CheckpointStatus, dndStatus: DoNotDisturbStatus) {
        // copy leaves the summary's other failure statuses as they were.
        viewModel.statusSummary = viewModel.statusSummary.copy(batteryOptimization = batteryOptimizationStatus, doNotDisturb = dndStatus)
    }

    /** The priority the host's push messages are sent with (the notification-priority checkpoint). */
    fun setFcmPriority(priority: FCMPriority) {
        fcmPriority = priority
    }

    fun setListener(listener: TroubleshootListener) {
        // StatusLoader calls this listener's runCheckAsync for the in-app checkpoint; with no
        // listener set, that checkpoint reports Failure.
        viewModel.statusListener = listener
    }

    fun setDescriptions(descriptions: TroubleshootDescriptions) {
        // Read each time a result is described, so a change during a run affects only the
        // checkpoints that finish later.
        this.descriptions = descriptions
    }

    /** The view that lists the checkpoints and their statuses. */
    fun createComposeView(context: Context): View = ComposeView(context).apply {
        setContent {
            // The theme id and light tokens are fixed here; only the font family comes from the
            // host.
            NotificationTroubleshootTheme(themeId = 0, useDarkTokens = false, fontFamily = fontFamily) {
                TroubleshootComposable(viewModel, this@NotificationTroubleshoot)()
            }
        }
    }

    /** Runs every checkpoint from the start. */
    fun startTroubleshoot() {
        // Cancelling first means only one sequence writes to the view model at a time.
        viewModel.updateJob?.cancel()
        viewModel.loading = true
        // The false flag marks a full run; onReturned launches the same sequence with true.
        viewModel.updateJob = scope.launch { CheckpointSequenceLambda(false, viewModel, this@NotificationTroubleshoot)(this) }
    }

    fun release() {
        // A cancelled scope starts no new coroutines, so startTroubleshoot after release posts no
        // results.
        scope.cancel()
    }

    /** Back from a checkpoint's settings: its custom checkpoint, or the first failure, is checked again. */
    private fun onReturned() {
        // A pending intent takes precedence, and its retry is neither stored in updateJob nor
        // cancels the job already there.
        if (AppStateObserver.getHasPendingIntent()) {
            scope.launch { RetryStatusLoader(viewModel, this@NotificationTroubleshoot)() }
        } else if (AppStateObserver.getNeedsRecheck() || AppStateObserver.getHasPendingPrompt()) {
            // The recheck replaces any running sequence; if no flag is set, returning to the
            // foreground does nothing.
            viewModel.updateJob?.cancel()
            viewModel.updateJob = scope.launch { CheckpointSequenceLambda(true, viewModel, this@NotificationTroubleshoot)(this) }
        }
    }

    /** Runs one checkpoint: its loading shows, then its result. */
    internal suspend fun resumeCheckpoint(checkpoint: Checkpoint) {
        // Built-in checkpoints get the default here. A custom checkpoint keeps the loading time it
        // was given; for example, 3000 set through addCustomCheckpoints stays 3000.
        viewModel.selectionMap.putIfAbsent(checkpoint.name, defaultLoadingTime)
        // Marked STARTED so that AnimationWaiter suspends until the view reports the animation
        // COMPLETED.
        viewModel.animationStatuses[checkpoint.name] = LoadingAnimationStatus.STARTED
        val loading = LoadingEmitter(viewModel, checkpoint)
        // Every checkpoint shows Loading at 0 before any check begins.
        loading(0)
        when (checkpoint) {
            // These two post their own results, including the description and final progress.
            Checkpoint.DoNotDisturb -> CheckpointLoader(viewModel, this)()
            Checkpoint.InAppNotification -> StatusLoader(viewModel, this)()
            is Checkpoint.CustomCheckpoint -> {
                var progress = 0
                // Each progress report updates both the Loading row and the local value. For
                // example, reports of 40 and then 80 before Success post Success at 80; a missing
                // entry gives Failure at 0.
                val status = viewModel.checkpointDetails[checkpoint.name]?.execute { progress = it; loading(it) }
                    ?: CheckpointStatus.Failure
                viewModel.postResult(NotificationDiagnoseStatus(status, describeStatus(context, checkpoint, status), progress), checkpoint)
            }
            else -> {
                // For system notifications, the dialog item is updated first, and then the normal
                // check below runs as well.
                if (checkpoint == Checkpoint.SystemNotifications) StatusEmitter(this, viewModel)()
                // The check is synchronous, so the row jumps from 0 straight to 100 and then shows
                // the result.
                val status = check(checkpoint)
                loading(100)
                viewModel.postResult(NotificationDiagnoseStatus(status, describeStatus(context, checkpoint, status), 100), checkpoint)
            }
        }
    }

    /** The system's state for a built-in checkpoint; a failing one gives its status of statusSummary. */
    private fun check(checkpoint: Checkpoint): CheckpointStatus {
        // A failing check returns the host-configurable status from this summary rather than a
        // fixed Failure.
        val failed = viewModel.statusSummary
        return when (checkpoint) {
            Checkpoint.NetworkCheck -> {
                val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // No active network and a network that is not connected both count as failures.
                if (connectivity.activeNetworkInfo?.isConnected == true) CheckpointStatus.Success else failed.networkCheck
            }
            Checkpoint.SystemNotifications ->
                if (NotificationManagerCompat.from(context).areNotificationsEnabled()) CheckpointStatus.Success else failed.systemNotifications
            Checkpoint.NotificationChannels -> {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // A single blocked channel fails the check; an app with no channels passes,
                // because none is true on an empty list.
                if (manager.notificationChannels.none { it.importance == NotificationManager.IMPORTANCE_NONE }) CheckpointStatus.Success
                else failed.notificationChannels
            }
            Checkpoint.BatteryOptimization -> {
                val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                if (power.isIgnoringBatteryOptimizations(context.packageName)) CheckpointStatus.Success else failed.batteryOptimization
            }
            Checkpoint.DataSaver -> {
                val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // Only ENABLED fails; a whitelisted app or a disabled data saver passes.
                if (connectivity.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) failed.dataSaver
                else CheckpointStatus.Success
            }
            Checkpoint.NotificationSound -> {
                val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Silent and vibrate modes both fail, because only the normal ringer mode passes.
                if (audio.ringerMode == AudioManager.RINGER_MODE_NORMAL) CheckpointStatus.Success else failed.notificationSound
            }
            Checkpoint.FullScreenNotifications -> {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Below API 34 this passes without asking, since canUseFullScreenIntent only
                // exists from that level on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || manager.canUseFullScreenIntent()) CheckpointStatus.Success
                else failed.fullScreenNotificationPermission
            }
            // This failure is always Warning, not a value taken from statusSummary.
            Checkpoint.NotificationPriority -> if (fcmPriority == FCMPriority.HIGH) CheckpointStatus.Success else CheckpointStatus.Warning
            else -> CheckpointStatus.NotCompleted
        }
    }

    /** Do not disturb: off (every notification interrupts) is a success. */
    internal suspend fun resumeNotificationPolicy(onProgressUpdate: suspend (Int) -> Unit): CheckpointStatus {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Progress is reported as complete before the filter is even read.
        onProgressUpdate(100)
        val filter = manager.currentInterruptionFilter
        // UNKNOWN counts as off. Priority-only, alarms-only and total silence all give the
        // configured doNotDisturb status.
        return if (filter == NotificationManager.INTERRUPTION_FILTER_ALL || filter == NotificationManager.INTERRUPTION_FILTER_UNKNOWN) {
            CheckpointStatus.Success
        } else viewModel.statusSummary.doNotDisturb.status
    }

    /** Whether the app may post notifications at all. */
    internal suspend fun resumeNotificationPermission(onProgressUpdate: suspend (Int) -> Unit): CheckpointStatus {
        onProgressUpdate(100)
        // The failing status comes from statusSummary, the same value that check returns for
        // system notifications.
        return if (NotificationManagerCompat.from(context).areNotificationsEnabled()) CheckpointStatus.Success
        else viewModel.statusSummary.systemNotifications
    }

    /**
     * The description under a checkpoint's title: the host's (setDescriptions, or a custom
     * checkpoint's own), else the troubleshooter's text for that checkpoint and status, if any.
     */
    internal fun describeStatus(context: Context, checkpoint: Checkpoint, status: CheckpointStatus): String? {
        // Only these five built-in checkpoints can take host descriptions; every other checkpoint
        // relies on its custom details or on resources.
        val given: CheckpointDescriptions? = when (checkpoint) {
            Checkpoint.DoNotDisturb -> descriptions.doNotDisturb
            Checkpoint.BatteryOptimization -> descriptions.batteryOptimization
            Checkpoint.NotificationChannels -> descriptions.notificationChannels
            Checkpoint.FullScreenNotifications -> descriptions.fullScreenNotifications
            Checkpoint.DataSaver -> descriptions.dataSaver
            else -> null
        }
        val custom = viewModel.checkpointDetails[checkpoint.name]?.description
        // Loading and NotCompleted never use the host's descriptions, only a custom checkpoint's
        // own.
        val text = when (status) {
            CheckpointStatus.Success -> given?.success ?: custom?.success
            CheckpointStatus.Failure -> given?.failure ?: custom?.failure
            CheckpointStatus.Warning -> given?.warning ?: custom?.warning
            CheckpointStatus.Loading -> custom?.loading
            CheckpointStatus.NotCompleted -> custom?.notCompleted
        }
        // An empty string counts as missing. The fallback resource name joins the checkpoint's key
        // and the status's key, and when no such resource exists the description stays null.
        return text?.takeIf { it.isNotEmpty() }
            ?: getStringResourceId("push_notification_troubleshoot_description_${checkpoint.key}_${status.key}")?.let { context.getString(it) }
    }

    private class CheckpointLoader(
        private val viewModel: NotificationTroubleshootViewModel,
        private val troubleshoot: NotificationTroubleshoot
    ) {

        suspend operator fun invoke() {
            var progress = 0
            // Starts from the row's current progress, but resumeNotificationPolicy always reports
            // 100, so the result is posted at 100.
            val initialProgress: Int? = viewModel.checkpointItems.firstOrNull { it.item == Checkpoint.DoNotDisturb }?.status?.progress
            if(initialProgress != null)
                progress = initialProgress

            val updatedStatus = troubleshoot.resumeNotificationPolicy(onProgressUpdate = { latestProgress ->
                progress = latestProgress
            })

            viewModel.postResult(NotificationDiagnoseStatus(updatedStatus, troubleshoot.describeStatus(troubleshoot.context, Checkpoint.DoNotDisturb, updatedStatus), progress), checkpoint = Checkpoint.DoNotDisturb)
        }
    }

    private class StatusLoader(
        private val viewModel: NotificationTroubleshootViewModel,
        private val troubleshoot: NotificationTroubleshoot
    ) {

        suspend operator fun invoke() {

            var progress = 0
            val initialProgress: Int? = viewModel.checkpointItems.firstOrNull { it.item == Checkpoint.InAppNotification }?.status?.progress
            if(initialProgress != null)
                progress = initialProgress

            // A progress value outside 0..100 makes require throw inside the listener's callback.
            // With no listener, the result is Failure at the row's earlier progress.
            val status = viewModel.statusListener?.runCheckAsync(onCheckProgress = { checkprogress ->
                progress = checkprogress
                require(checkprogress in 0..100) { "progress must be between 0 and 100, but was $checkprogress" }
            }) ?: CheckpointStatus.Failure

            viewModel.postResult(NotificationDiagnoseStatus(status, troubleshoot.describeStatus(troubleshoot.context, Checkpoint.InAppNotification, status), progress), checkpoint = Checkpoint.InAppNotification)
        }
    }

    private class StatusEmitter(
        private val troubleshoot: NotificationTroubleshoot,
        private val viewModel: NotificationTroubleshootViewModel
    ) {

        suspend operator fun invoke() {
            // The progress callback is empty, so only the permission status reaches the dialog
            // item.
            val status =
                troubleshoot.resumeNotificationPermission {

                }

            viewModel.updateDialogItemStatus(status, Checkpoint.SystemNotifications)
        }
    }

    private class RetryStatusLoader(
        private val viewModel: NotificationTroubleshootViewModel,
        private val troubleshoot: NotificationTroubleshoot
    ) {
        suspend operator fun invoke() {
            // Only the first custom checkpoint in the list is retried; with none in the list,
            // nothing is posted.
            val customCheckpoint = viewModel.checkpointItems.firstOrNull { it.item is Checkpoint.CustomCheckpoint }?.item as? Checkpoint.CustomCheckpoint ?: return

            var progress = 0
            // Keeps the row's last progress for when the check reports none.
            val initialProgress: Int? = viewModel.checkpointItems.firstOrNull { it.item is Checkpoint.CustomCheckpoint }?.status?.progress
            if(initialProgress != null)
                progress = initialProgress

            val checkpoint = viewModel.checkpointDetails[customCheckpoint.name]

            // An entry that is missing from checkpointDetails gives Failure without running any
            // check.
            val status = checkpoint?.execute { latestProgress ->
                progress = latestProgress
            } ?: CheckpointStatus.Failure

            viewModel.postResult(NotificationDiagnoseStatus(status, troubleshoot.describeStatus(troubleshoot.context, customCheckpoint, status), progress), checkpoint = customCheckpoint)
        }
    }


    private class LoadingEmitter(private val viewModel: NotificationTroubleshootViewModel, private val checkpoint: Checkpoint) {

        suspend operator fun invoke(progress: Int) {
            // Posted without a description, so the row shows only the loading state and its
            // progress.
            viewModel.postResult(NotificationDiagnoseStatus(CheckpointStatus.Loading, progress = progress), checkpoint = checkpoint)
        }
    }

    /**
     * Implements the suspend function type so it can be passed wherever the sequence expects such
     * a lambda; the scope argument is unused.
     */
    internal class AnimationWaiter(
        private val viewModel: NotificationTroubleshootViewModel,
        private val item: NotificationDiagnoseItem
    ) : suspend (CoroutineScope) -> Boolean {

        // Suspends until the item's loading animation has completed
        override suspend fun invoke(scope: CoroutineScope): Boolean {
            // A missing entry never equals COMPLETED, so the loop keeps yielding until the view
            // sets it. Because yield also checks for cancellation, cancelling the job ends the
            // wait.
            while (viewModel.animationStatuses[item.item.name] != LoadingAnimationStatus.COMPLETED) {
                yield()
            }

            // Returns true on every path; the loop is the only way this ever waits.
            return true
        }
    }
}
