/*
 * Builds the insights screen by reading article, user and view-model state from the activity and
 * passing derived flags and callbacks into InsightsInfoScreen. Every recomposition recomputes the
 * flags, and two of them pass through rememberUpdatedState before being read back.
 */
package com.zoho.support.articles.view

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.navigation.NavBackStackEntry
import articles.composable.InsightsInfoScreen
import entity.PortalEditions

class InsightsContentFunction(
    private val activity: InsightsActivity,
    private val userId: Long
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val viewModel = activity.viewModel
        var viewItems = viewModel.viewItems
        val article = viewModel.article
        // False only when an article is loaded and its view, like and dislike counts are all zero,
        // while a null article counts as fetched; for example, counts 0, 0, 0 give false and
        // counts 0, 1, 0 give true.
        val isInsightsFetched = !(article != null && article.viewCount == 0 && article.likeCount == 0 && article.dislikeCount == 0)
        val insightsFetchedState = rememberUpdatedState(isInsightsFetched)
        
        val user = activity.currentUser
        val isFeedbackResponselay = (user != null && user.hasFullAccess())
        val isOffline = viewModel.isLoading
        val selectedId = viewModel.selectedId
        // True for a user with full access, while the view model is loading, or when userId
        // matches selectedId; the next flag then turns this off for an approver.
        val canLike = isFeedbackResponselay || isOffline || userId == selectedId
        val isApprover = if (user != null) user.isApprover() else false
        val userListState = rememberUpdatedState(canLike && !isApprover)
        
        val _state = activity.snackbarState
        
        val e = unwrapList(viewItems)
        val g = activity.navController
        val h = activity.createTileHandlerFor(g)
        val i = PortalEditions.isFreeEdition(activity.filter.recordId.toString()) == false
        val j = readFlag(userListState)
        val k = readFlag(insightsFetchedState)
        
        val x = NavigationIconClickRef(activity)
        val y: () -> Unit = { 
            activity.viewModel.saving = true
        }
        
        InsightsInfoScreen(_state, x, e, h, i, j, k, y)
    }
    
    // Helper
    private fun <T> unwrapList(state: State<List<T>>): List<T> {
         return state.value
    }
    
    private fun readFlag(state: State<Boolean>): Boolean {
        return state.value
    }
}
