package com.zoho.fenritra

import com.zoho.fenritra.entities.CheckpointStatus
import com.zoho.fenritra.ui.components.LoadingAnimationStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseItem
import fenritra.diagnose.NotificationDiagnoseStatus
import kotlinx.coroutines.yield

class NotificationTroubleshoot {

    private class CheckpointLoader(
        private val viewModel: NotificationTroubleshootViewModel,
        private val troubleshoot: NotificationTroubleshoot
    ) {

        suspend operator fun invoke() {
            // Starts from the item's stored progress, or 0 if it has none. That value is what gets
            // posted if the check never reports progress.
            var progress = 0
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

            // A null statusListener posts Failure with the starting progress. A reported value
            // outside 0..100 makes require throw IllegalArgumentException.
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
            // Only the first custom checkpoint is retried. With none in the list, nothing is
            // posted.
            val customCheckpoint = viewModel.checkpointItems.firstOrNull { it.item is Checkpoint.CustomCheckpoint }?.item as? Checkpoint.CustomCheckpoint ?: return

            var progress = 0
            val initialProgress: Int? = viewModel.checkpointItems.firstOrNull { it.item is Checkpoint.CustomCheckpoint }?.status?.progress
            if(initialProgress != null)
                progress = initialProgress

            val checkpoint = viewModel.checkpointDetails[customCheckpoint.name]

            // If no details are stored under the checkpoint's name, Failure is posted.
            val status = checkpoint?.execute { latestProgress ->
                progress = latestProgress
            } ?: CheckpointStatus.Failure

            viewModel.postResult(NotificationDiagnoseStatus(status, troubleshoot.describeStatus(troubleshoot.context, customCheckpoint, status), progress), checkpoint = customCheckpoint)
        }
    }


    private class LoadingEmitter(private val viewModel: NotificationTroubleshootViewModel, private val checkpoint: Checkpoint) {

        suspend operator fun invoke(progress: Int) {
            viewModel.postResult(NotificationDiagnoseStatus(CheckpointStatus.Loading, progress = progress), checkpoint = checkpoint)
        }
    }

    private class AnimationWaiter(
        private val viewModel: NotificationTroubleshootViewModel,
        private val item: NotificationDiagnoseItem
    ) {

        // Suspends until the item's loading animation has completed
        suspend operator fun invoke(): Boolean {
            // Busy-waits by yielding each pass, so other coroutines on the same dispatcher can run
            // and change the status. Loops for as long as the status is not COMPLETED, and only
            // ever returns true.
            while (viewModel.animationStatuses[item.item.name] != LoadingAnimationStatus.COMPLETED) {
                yield()
            }

            return true
        }
    }
}
