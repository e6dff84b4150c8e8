/*
 * Runs the checkpoint sequence inside a coroutine. It first prepares the view model's checkpoint
 * list, then walks the list in order. Each not-completed checkpoint is resumed through
 * NotificationTroubleshoot, and the run waits a bounded time for its loading animation. All state
 * is shared through the view model: item statuses, animation statuses and the completed,
 * checkRunning and loading flags.
 */
package com.zoho.fenritra

import com.zoho.fenritra.entities.AnimationTime
import com.zoho.fenritra.entities.CheckpointStatus
import com.zoho.fenritra.ui.components.LoadingAnimationStatus
import checkpoint.ui.NotificationTroubleshootViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import fenritra.diagnose.Checkpoint
import fenritra.diagnose.NotificationDiagnoseStatus

internal class CheckpointSequenceLambda(
    private val runFirst: Boolean,
    private val viewModel: NotificationTroubleshootViewModel,
    private val notificationTroubleshoot: NotificationTroubleshoot,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Set when the loop stops on a failing checkpoint. While it is true, loading is left unchanged
     * at the end.
     */
    private var hasFailure = false

    override suspend fun invoke(scope: CoroutineScope) {

        // When resuming, earlier results are kept. A test notification that has already settled is
        // reported once, and the first failed item is set back to NotCompleted so the loop below
        // retries it. Otherwise everything is reset.
        if(runFirst){
            val  testNotification = viewModel.checkpointItems.indexOfFirst { it.item ==  Checkpoint.TestNotification }

            if(testNotification > -1 && viewModel.checkpointItems[testNotification].status.checkpointStatus != CheckpointStatus.NotCompleted &&
                !viewModel.completed){
                viewModel.statusListener?.updateStatus(viewModel.checkpointItems[testNotification].status.checkpointStatus)
                viewModel.completed = true
            }

            val  failure = viewModel.checkpointItems.indexOfFirst { it.status.checkpointStatus == CheckpointStatus.Failure }

            if(failure > -1){
                viewModel.updateItemStatus(NotificationDiagnoseStatus(CheckpointStatus.NotCompleted, progress = 0), failure)
                viewModel.animationStatuses[viewModel.checkpointItems[failure].item.name] = LoadingAnimationStatus.NOT_STARTED
            }
        } else {
            viewModel.reset()
        }

        val items = viewModel.checkpointItems
        delay(200)

        // If any item is still marked Failure, the run pauses a further 200 ms, 400 ms in all.
        if (viewModel.checkpointItems.any { it.status.checkpointStatus == CheckpointStatus.Failure }) {
            delay(200)
        }

        for ((index, pair) in items.withIndex()) {
            if (pair.status.checkpointStatus == CheckpointStatus.NotCompleted) {
                notificationTroubleshoot.resumeCheckpoint(pair.item)

                // Give the checkpoint its loading time plus 75%; if that runs out, mark its animation as completed.
                val selectionTime = viewModel.selectionMap[pair.item.name] ?: AnimationTime.DEFAULT_LOADING.value
                val waiter = NotificationTroubleshoot.AnimationWaiter(viewModel, pair)
                // For example, a loading time of 1000 ms gives 1000 + 750 = 1750 ms before the
                // wait is given up.
                val timeoutMs = (selectionTime + (selectionTime * 0.75)).toLong()
                val finished = withTimeoutOrNull(timeoutMs, waiter)
                if (finished == null) {
                    viewModel.animationStatuses[pair.item.name] = LoadingAnimationStatus.COMPLETED
                }

                // The test notification's status is always reported and never stops the loop. Any
                // other checkpoint that ends in Failure stops the sequence at that item.
                if(viewModel.checkpointItems[index].item == Checkpoint.TestNotification){
                    viewModel.statusListener?.updateStatus(viewModel.checkpointItems[index].status.checkpointStatus)
                    viewModel.completed = true
                }else if(viewModel.checkpointItems[index].status.checkpointStatus == CheckpointStatus.Failure) {
                    hasFailure = true
                    break
                }
            }
        }
        // Reached whether the loop ran to the end or broke on a failure.
        viewModel.checkRunning = true
        viewModel.publishCheckpointStatuses()

        if(!hasFailure)
            viewModel.loading = false
    }
}
