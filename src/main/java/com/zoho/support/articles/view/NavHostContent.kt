/*
 * Builds the navigation graph for the insights screens of an InsightsActivity when renderContent
 * is called from composable code. The graph starts at the insights overview and maps each route
 * serializer type to a full screen or, for the reset option, to a dialog. All destinations share
 * the activity's navController and viewModel. Each back or dismiss callback pops one entry from
 * that controller's back stack.
 */
package com.zoho.support.articles.view

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import com.zoho.desk.constants.ArticleAction
import articles.composable.customEnterSlideInTransition
import articles.composable.customExitSlideOutTransition
import articles.composable.customPopEnterSlideInTransition
import articles.composable.customPopExitSlideOutTransition
import articles.composable.ArticleInsightsResetAlertDialog
import app.articles.view.DislikeOverViewSerializer
import app.articles.view.InsightsOverViewSerializer
import app.articles.view.LikeOverViewSerializer
import app.articles.view.ResetOptionDialogSerializer
import app.articles.view.SourceBasedViewInsightsSerializer
import app.articles.view.UsedInTicketListScreenSerializer
import app.articles.view.ViewInsightsOverviewSerializer

 /**
  * portal_id is handed only to the overview destination's content.
  */
 class NavHostContent(private val activity: InsightsActivity, private val portal_id: Long) {

    @Composable
    fun renderContent() {

        // Read from the activity, so the NavHost and the back callbacks act on the same
        // controller.
        val navController = activity.navController

        // Routes are type-safe: each destination is keyed by its serializer class, and the
        // overview is the root of the back stack.
        NavHost(
            navController = navController,
            startDestination = InsightsOverViewSerializer,
            enterTransition = customEnterSlideInTransition(),
            exitTransition = customExitSlideOutTransition(),
            popEnterTransition = customPopEnterSlideInTransition(),
            popExitTransition = customPopExitSlideOutTransition(),
            builder = {
                composable<InsightsOverViewSerializer> {
                    InsightsContentFunction(activity, portal_id).invoke(this, it)
                }

                composable<LikeOverViewSerializer> {
                    LikeButtonContentFunction(activity).invoke(this, it)
                }

                composable<DislikeOverViewSerializer> {
                    // If article is null, the list is given a count of 0.
                    val dislikeCount = activity.viewModel.article?.dislikeCount ?: 0
                    activity.UserTypeBaseInteractedUserListScreen(ArticleAction.DISLIKE, dislikeCount, activity::onUserClicked) {
                        navigateBack(activity)
                    }
                }

                composable<ViewInsightsOverviewSerializer> {
                    val navController = activity.navController
                    activity.ArticleViewInsightsScreen(navController) {
                        navigateBack(activity)
                    }
                }
                composable<UsedInTicketListScreenSerializer> {
                    activity.ArticleUsageScreen {
                        navigateBack(activity)
                    }
                }
                composable<SourceBasedViewInsightsSerializer> {
                    // viewType is read from the view model when this destination composes.
                    activity.SourceBasedViewInsightsScreen(activity.viewModel.viewType, activity::onUserClicked) {
                        navigateBack(activity)
                    }
                }
                dialog<ResetOptionDialogSerializer> {
                    // Confirming closes the dialog and refreshes the usage list; dismissing only
                    // closes it.
                    val f = { result: Any -> onDoneAndRefresh(activity, result) }
                    ArticleInsightsResetAlertDialog(f, { navigateBack(activity) })
                }
            }
        )
    }

    /**
     * Pops one entry and ignores popBackStack's Boolean result, which is false when nothing was
     * popped.
     */
    private fun navigateBack(activity: InsightsActivity) {
        activity.navController.popBackStack()
    }

    // Closes the reset dialog, then reloads the usage list.
    private fun onDoneAndRefresh(activity: InsightsActivity, result: Any?) {
        val navController = activity.navController
        // The dialog is removed before the reload, so the reload runs with the screen beneath it
        // back on top.
        navController.popBackStack()
        activity.reloadUsageList()
    }

}
