/*
 * Shows the unpublish confirmation as a suspend action on the given SnackbarHostState, taking the
 * category wording from the activity's view model.
 */
package com.zoho.support.articles.view

import androidx.compose.material3.SnackbarHostState
import com.zoho.support.R
import kotlinx.coroutines.CoroutineScope
import kotlin.Unit

internal class UnpublishSnackbarEffect(
    private val snackbarHostState: SnackbarHostState,
    private val activity: ArticleDetailActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope): Unit {
        // If a snackbar is already current, nothing is shown or queued. Otherwise the call
        // suspends in showSnackbar.
        if (snackbarHostState.currentSnackbarData == null) {
            val stringResId = R.string.unpublish_success

            val vm = activity.viewModel
            // lowercase() uses the invariant locale, so a description of "Article" becomes
            // "article" before it fills the format argument of unpublish_success.
            val categoryDescription = vm.categoryDescription.lowercase()

            val formatArg = categoryDescription
            val snackbarMessage = activity.getString(stringResId, formatArg)

            snackbarHostState.showSnackbar(
                message = snackbarMessage
            )
        }
    }
}
