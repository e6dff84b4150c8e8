/*
 * Draws the top bar for the views screen, titled with the title_views string and given the toolbar
 * color, with a back-arrow icon that calls onBack and an empty action list.
 */
package com.zoho.support.articles.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.genai.compose.ZTopAppBar
import com.zoho.support.R
import ai.state.ThemeColors.getToolbarColor

/**
 * Private, so it is visible only within this file.
 */
private class ViewInsightsTopBarContent(private val onBack: () -> Unit) {

    @Composable
    fun render() {
        ZTopAppBar(
            titleText = stringResource(R.string.title_views),
            containerColor = getToolbarColor(),
            iconRes = R.drawable.ic_menu_back_arrow,
            navigationLabel = stringResource(R.string.accessibility_content_nav_back_arrow),
            onNavigationIconClicked = onBack,
            actions = emptyList()
        )
    }
}
