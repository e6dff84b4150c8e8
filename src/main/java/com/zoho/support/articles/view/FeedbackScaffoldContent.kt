/*
 * Builds the Compose screen for article feedback: a themed NavHost with a feedback list, a
 * resolution editor and a feedback editor. It starts on the feedback editor when showFeedbackForm
 * is true and on the list otherwise. The editors' callbacks pop or replace the current
 * destination, hide the keyboard and pass the typed text to the activity. The resolution editor
 * depends on activity.viewModel.errorMessage: dismissing clears it, and submitting only takes
 * effect when it is non-null, passing it to addResolutionFrom along with the text.
 */
package com.zoho.support.articles.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.articles.view.AddFeedbackSerializer
import app.articles.view.AddResolutionSerializer
import app.articles.view.ArticleFeedbackListSerializer
import articles.composable.customEnterSlideInTransition
import articles.composable.customExitSlideOutTransition
import articles.composable.customPopEnterSlideInTransition
import articles.composable.customPopExitSlideOutTransition
import articles.composable.NavHostContainer
import articles.composable.ArticleFeedbackResolutionEditor
import com.zoho.support.R
import com.zoho.support.util.ViewUtils
import theme.AppTheme

internal class FeedbackScaffoldContent(private val showFeedbackForm: Boolean, val activity: ArticleFeedbackActivity) {

    @Composable
    fun renderContent() {
        AppTheme {
            // This single remembered controller is shared by every destination and passed into
            // each callback, so pops and navigations all act on the same back stack.
            val navController = rememberNavController()
            NavHostContainer {
                NavHost(navController = navController, startDestination = if(showFeedbackForm)
                    AddFeedbackSerializer else ArticleFeedbackListSerializer, enterTransition = customEnterSlideInTransition(), exitTransition = customExitSlideOutTransition(),popEnterTransition=customPopEnterSlideInTransition(), popExitTransition = customPopExitSlideOutTransition()) {
                    composable<ArticleFeedbackListSerializer> { activity.FeedbackListScreen(navController) }
                    composable<AddResolutionSerializer> {
                        ArticleFeedbackResolutionEditor(
                            modeTitle = stringResource(R.string.title_resolution),
                            placeholder = stringResource(R.string.feedback_resolution_placeholder),
                            confirmButtonIcon = R.drawable.ic_done,
                            confirmButtonContentDescription = stringResource(R.string.article_feedback_option_resolve),
                            onNavigationIconClick = {
                                dismissResolution(navController)
                            },
                            onSubmit = {
                                submitResolution(navController, it)
                            })
                    }
                    composable<AddFeedbackSerializer> {
                        ArticleFeedbackResolutionEditor(
                            modeTitle = stringResource(R.string.title_feedback),
                            placeholder = stringResource(R.string.settings_feedback_hint),
                            confirmButtonIcon = R.drawable.ic_send_white_24dp,
                            confirmButtonContentDescription = stringResource(R.string.common_send),
                            onNavigationIconClick = {
                                closeFeedback()
                            },
                            onSubmit = {
                                submitFeedback(navController, it)
                            })
                    }
                }
            }
        }
    }

    private fun dismissResolution(navController: NavHostController) {
        activity.viewModel.errorMessage.value = null
        navController.popBackStack()
        ViewUtils.hideKeyboard(activity)
    }

    private fun submitResolution(navController: NavHostController, content: String) {
        navController.popBackStack()
        ViewUtils.hideKeyboard(activity)
        // The editor has already been popped, so a null value means the typed resolution is
        // dropped without reaching the activity.
        if(activity.viewModel.errorMessage.value != null) {
            activity.addResolutionFrom(
                activity.viewModel.errorMessage.value!!,
                content
            )
        }
    }

    /**
     * Finishes the whole activity rather than popping back to the list; the keyboard is hidden
     * afterwards.
     */
    private fun closeFeedback() {
        activity.finish()
        ViewUtils.hideKeyboard(activity)
    }

    /**
     * Pops the editor and then navigates to the list, so the list replaces the editor instead of
     * sitting beneath it. For example, when showFeedbackForm was true, the editor is the only
     * entry and the list becomes the visible screen. The text reaches addFeedbackFrom only after
     * the navigation calls.
     */
    private fun submitFeedback(navController: NavHostController, content: String) {
        navController.popBackStack()
        navController.navigate(ArticleFeedbackListSerializer)
        ViewUtils.hideKeyboard(activity)
        activity.addFeedbackFrom(content)
    }

}
