/*
 * Renders the article detail screen inside a Compose Scaffold and drives four confirmation dialogs
 * from boolean flags on the view model. renderContent reads the view model's states and asks the
 * activity to rebuild its options menu when the article, its status or favoriteState change. It
 * passes the Scaffold body to LambdaOptimizer, which calls the activity's ArticleDetailScreen with
 * the observed ListMode. Each dialog shows while its flag is true; its callbacks call into the
 * activity and then set that flag back to false to close it.
 */
package com.zoho.support.articles.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import com.zoho.support.R
import articles.composable.ArticleDeletionAlertDialog
import articles.composable.ArticleDiscardDraftAlertDialog
import articles.composable.ArticleUnpublishAlertDialog
import articles.composable.MarkAsOutDatedAlert
import kotlinx.coroutines.launch
import theme.flux.FluxComposeTheme
import app.articles2.ArticleCategoryViewModel
import app.articles2.ListMode

internal class ArticleDetailContent(
    private val activity: ArticleDetailActivity,
    private val viewModel: ArticleCategoryViewModel
) {

    @Composable
    fun renderContent() {
        val context = LocalContext.current
        // Until the categories LiveData emits, the screen renders with ListMode.Grid.
        val articleState = viewModel.categories.observeAsState(ListMode.Grid)
        val snackbarHostState = remember { SnackbarHostState() }
        val article = viewModel.categoryState.value
        val status = viewModel.categoryState.value?.status
        val menu = viewModel.favoriteState.value
        // The effect restarts whenever any of the three keys changes, so the options menu is
        // rebuilt from the current article, status and favorite value.
        LaunchedEffect(article, status, menu) {
            activity.invalidateOptionsMenu()
        }
        val modifierMax = Modifier.background(FluxComposeTheme.currentTheme().backgroundColor)
        // The snackbar host shares snackbarHostState with the unpublish callback below, which is
        // how its confirmation message gets shown.
        Scaffold(modifier = modifierMax, snackbarHost = {
            SnackbarHost(snackbarHostState)
        }, content = LambdaOptimizer.ScaffoldBodyLambda(articleState, activity, context))
        if (viewModel.loadingVotesState.value) {
            ArticleUnpublishAlertDialog(viewModel.categoryDescription, { _ ->
                activity.unpublishArticle {
                    // showSnackbar suspends, so it runs in a coroutine on the activity's
                    // lifecycleScope rather than directly in the callback.
                    activity.lifecycleScope.launch {
                        snackbarHostState.showSnackbar(activity.getString(R.string.article_unpublished))
                    }
                }
                // The flag is cleared right after unpublishArticle is called, without waiting for
                // its completion callback, so the dialog closes at once.
                viewModel.loadingVotesState.value = false
            }, {
                viewModel.loadingVotesState.value = false
            })
        }
        if (viewModel.likedState.value) {
            ArticleDeletionAlertDialog(viewModel.categoryDescription, { _ ->
                activity.deleteArticle {}
                viewModel.likedState.value = false
            }, {
                viewModel.likedState.value = false
            })
        }
        if (viewModel.dislikedState.value) {
            ArticleDiscardDraftAlertDialog({ _ ->
                activity.discardDraft {}
                viewModel.dislikedState.value = false
            }, {
                viewModel.dislikedState.value = false
            })
        }
        if (viewModel.subscribedState.value) {
            // Of the three callbacks, the first marks the article outdated (true), the second
            // calls markAsOutdated with false, and the third only closes the dialog.
            MarkAsOutDatedAlert({ _ ->
                activity.markAsOutdated(viewModel.articleId, true) {}
                viewModel.subscribedState.value = false
            }, {
                activity.markAsOutdated(viewModel.articleId, false) {}
                viewModel.subscribedState.value = false
            }, {
                viewModel.subscribedState.value = false
            })
        }
    }


    object LambdaOptimizer {

        /**
         * Returns the Scaffold content lambda; the Scaffold's padding is applied after fillMaxSize
         * so the screen content stays clear of the snackbar host area.
         */
        @Composable
        fun ScaffoldBodyLambda(articleState: State<ListMode>, activity: ArticleDetailActivity, context: Context): @Composable (PaddingValues) -> Unit = { paddingValues ->
            val modifierFillMax = Modifier.fillMaxSize().padding(paddingValues)
            activity.ArticleDetailScreen(articleState.value, context, modifierFillMax)
        }


    }
}
