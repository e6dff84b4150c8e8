/*
 * Composes the insights navigation host and, while the view model reports saving, overlays a
 * reset-metrics options sheet. The sheet offers a metric only when its count is positive. Choosing
 * options stores them as the view model's actions, clears saving and navigates to the reset option
 * dialog; dismissing only clears saving. Content must compose before a selection, because it sets
 * the activity's navController that onTagsSelected reads.
 */
package com.zoho.support.articles.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.rememberNavController
import app.articles.view.ResetOptionDialogSerializer
import composable.navHostContainer
import composable.resetMetricsOptionsSheet
import com.zoho.support.R
import ticket.summary.compose.ToggleableInfo

/**
 * Tags Picker Content
 * Wraps the tags sheet UI depending on saving state
 */
class TagsContent(
    private val activity: InsightsActivity,
    private val graphId: Long
) {
    @Composable
    fun Content(){
        val navController = rememberNavController()
        // Kept on the activity so onTagsSelected can navigate later from a plain callback.
        activity.navController = navController

        //Content
        navHostContainer {
            NavGraphContent(activity = activity, graphId = graphId)
        }

        if(activity.viewModel.isSaving()){

            val tags = mutableListOf<ToggleableInfo>()
            // A missing article counts as zero: likes 3 adds LIKES, while likes 0 or no article
            // leaves it out.
            if((activity.viewModel.getArticle()?.getLikeCount()?:0) > 0){
                tags.add(
                    ToggleableInfo(
                        title = stringResource(R.string.likes),
                        key = "LIKES",
                        false
                    )
                )
            }

            if((activity.viewModel.getArticle()?.getDislikeCount()?:0) > 0){
                tags.add(
                    ToggleableInfo(
                        title = stringResource(R.string.dislikes),
                        key = "DISLIKES",
                        false
                    )
                )
            }

            if((activity.viewModel.getArticle()?.getViewCount()?:0) > 0){
                tags.add(
                    ToggleableInfo(
                        title = stringResource(R.string.title_views),
                        key = "VIEWS",
                        false
                    )
                )
            }

            // With every count zero, or no article, the sheet still opens with an empty tag list.
            resetMetricsOptionsSheet(
                tags = tags,
                onComplete = {onTagsSelected(activity, it) },
                onDismiss = {onTagsDismissed(activity)}
            )
        }
    }

    private fun onTagsSelected(activity: InsightsActivity, selectedTags: List<ToggleableInfo>){
        activity.viewModel.actions = selectedTags
        // Clearing saving drops the sheet on the next recomposition.
        activity.viewModel.saving = false
        val navController = activity.navController
        navController.navigate(ResetOptionDialogSerializer)
    }


    private fun onTagsDismissed(activity: InsightsActivity){
        activity.viewModel.saving = false
    }
}
