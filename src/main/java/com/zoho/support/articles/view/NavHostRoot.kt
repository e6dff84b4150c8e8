/*
 * Builds the Compose navigation graph for article history. A remembered controller is passed into
 * a NavHost wrapped in NavHostContainer. The graph starts on the history list and also registers
 * the filter options screen. The activity draws both screens, and each gets the same controller so
 * it can navigate within this graph.
 */
package com.zoho.support.articles.view

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import articles.composable.customEnterSlideInTransition
import articles.composable.customExitSlideOutTransition
import articles.composable.customPopEnterSlideInTransition
import articles.composable.customPopExitSlideOutTransition
import articles.composable.NavHostContainer
import app.articles.view.ArticleHistoryListRouteSerializer
import app.articles.view.HistoryFilterRouteSerializer

class NavHostRoot(private val activity: ArticleHistoryActivity) {
    @Composable
    internal fun composeContent() {
        // Remembered so the same controller survives recomposition.
        val navController = rememberNavController()
        NavHostContainer {
            composeNavHost(navController)
        }
    }

    @Composable
    private fun composeNavHost(navController: NavHostController) {
        // These custom slide transitions apply to every forward and back move in this graph.
        NavHost(
            navController = navController,
            startDestination = ArticleHistoryListRouteSerializer,
            enterTransition = customEnterSlideInTransition(),
            exitTransition = customExitSlideOutTransition(),
            popEnterTransition = customPopEnterSlideInTransition(),
            popExitTransition = customPopExitSlideOutTransition()
        ) {
            composable<ArticleHistoryListRouteSerializer> {
                activity.ArticleHistoryListScreen(navController)
            }
            composable<HistoryFilterRouteSerializer> {
                activity.ArticleHistoryFilterOptionScreen(navController)
            }
        }
    }
}
