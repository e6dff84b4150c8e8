/*
 * Draws the checkpoint list in Compose. The view model's checkpoints are mapped to display items
 * using the context, icons and icon and title maps, and each item's action is routed to a
 * CheckpointActionHandler.
 */
package com.zoho.fenritra

import androidx.compose.runtime.Composable
import checkpoint.ui.NotificationTroubleshootViewModel
import views.CheckPointsView
import troubleshoot.toCheckpointItems

internal class TroubleshootComposable(
    private val viewModel: NotificationTroubleshootViewModel,
    private val notificationTroubleshoot: NotificationTroubleshoot
) {
    @Composable
    operator fun invoke() {
        CheckPointsView(
            viewModel.checkpointItems.toCheckpointItems(
                notificationTroubleshoot.context,
                viewModel.icons,
                viewModel.checkpointIconMap,
                viewModel.checkpointTitleMap
            ),
            onActionListener = CheckpointActionHandler(notificationTroubleshoot, viewModel)::invoke,
            animationStatuses = viewModel.animationStatuses,
            checkpointTitleMap = viewModel.checkpointTitleMap,
            selectionMap = viewModel.selectionMap
        )
    }
}
