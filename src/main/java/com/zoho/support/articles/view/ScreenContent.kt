/*
 * Wraps the insights body in a fade animation driven by a ListMode state. renderScreen pads the
 * content by the scaffold's inner padding and paints the theme surface behind it. It then reads
 * the current mode from snackbarState and lets AnimatedContent cross-fade between the old and the
 * new mode, drawing each mode with a fresh InsightsListContent.
 */
package com.zoho.support.articles.view

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import theme.flux.FluxComposeTheme
import app.articles2.ListMode

/**
 * Scaffold content of the article insights screen.
 * Animates between list states and renders each one with InsightsListContent.
 */
internal class ScreenContent(
    private val snackbarState: State<ListMode>,
    private val activity: InsightsActivity,
    private val filter: NavHostController,
) {

    /**
     * Renders the screen with content based on current state
     */
    @Composable
    fun renderScreen(innerPadding: PaddingValues) {
        val modifier = Modifier
            .padding(innerPadding)
            .background(FluxComposeTheme.currentTheme().surface)

        // Reading the State value here subscribes this composable, so a new ListMode recomposes it
        // and starts a transition.
        val state = snackbarState.value
        // During a change, AnimatedContent composes the leaving and the entering content each with
        // its own state, so for example the spinner and the data overlap while they fade.
        AnimatedContent(
            targetState = state,
            modifier = modifier,
            transitionSpec = {
                contentTransform()
            }
        ) { newState ->
            InsightsListContent(
                activity,
                filter = filter
            ).renderState(newState)
        }
    }

    /**
     * Fade transition for state changes
     */
    private fun AnimatedContentTransitionScope<ListMode>.contentTransform(): ContentTransform {
        // Entering content fades in while leaving content fades out at the same time.
        return fadeIn() togetherWith fadeOut()
    }
}
