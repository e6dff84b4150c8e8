/*
 * Renders the list of users who liked the current article, passing in the like count, a user-click
 * callback and a back action that pops the navigation back stack.
 */
package com.zoho.support.articles.view

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.zoho.desk.constants.ArticleAction

class LikeButtonContentFunction(
    private val activity: InsightsActivity
) {
    @Composable
    fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        val type = ArticleAction.LIKE
        val viewModel = activity.viewModel
        val a = viewModel.article
        // A null article gives a count of zero.
        val likeCount = a?.likeCount ?: 0
        
        val d = UserClickedRef(activity)
        val e = LikeButtonContentFunction.PopBackStackAction(activity)
        
        activity.UserTypeBaseInteractedUserListScreen(type, likeCount, d, e)
    }
    
    /**
     * Used as the list screen's back action, it pops the activity's navController back stack.
     */
    class PopBackStackAction(private val activity: InsightsActivity) : () -> Unit {
        override fun invoke() {
            val navController = activity.navController
            navController.popBackStack()
        }
    }
}
