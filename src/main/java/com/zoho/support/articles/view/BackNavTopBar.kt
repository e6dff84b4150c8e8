/*
 * Draws a toolbar that shows the title next to a back-arrow icon and hands onBack to getToolbar.
 * An instance can be passed wherever a (Composer, Int) composable lambda is expected, because
 * invoke forwards to renderTopBar. renderTopBar can skip its work on recomposition, and it wraps
 * the toolbar call in trace events while tracing runs.
 */
package com.zoho.support.articles.view

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.LocalContext
import appbar.getToolbar
import colors.getToolbarColor
import com.zoho.support.R
import kotlin.jvm.functions.Function2

/**
 * Top bar for a user-type based interacted user list: the title with a back arrow.
 */
class BackNavTopBar(
    private val title: String,
    private val onBack: () -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, i: Int) {
        renderTopBar(composer, i)
    }

    /**
     * The opt-in is needed because composer.consume is marked InternalComposeApi.
     */
    @OptIn(InternalComposeApi::class)
    fun renderTopBar(composer: Composer, i: Int) {
        // The toolbar is skipped only when the low two bits equal 2 and the composer is skipping.
        // For example, i=2 gives 2, so it skips; i=3 gives 3, so it renders.
        if ((i and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -333808428,
                i,
                -1,
                "com.zoho.support.articles.view.InsightsActivity.UserTypeBaseInteractedUserListScreen.<anonymous> (InsightsActivity.kt:1382)"
            )
        }
        // The back arrow's accessibility text is read from the Context in the composition, so it
        // follows the current locale's string resources.
        getToolbar(
            title,
            null,
            getToolbarColor(false, composer, 0, 1),
            R.drawable.ic_menu_back_arrow,
            composer.consume(LocalContext).getString(R.string.accessibility_content_nav_back_arrow),
            onBack,
            emptyList(),
            composer,
            1572864,
            2
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
