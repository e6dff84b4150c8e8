/*
 * Draws the top bar for the ticket-usage screen, titled with the used_in_ticket string and given
 * the toolbar color, with a back-arrow icon that calls onBack and no action buttons.
 */
package com.zoho.support.articles.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.genai.compose.ZTopAppBar
import com.zoho.support.R
import ai.state.ThemeColors.getToolbarColor

/**
 * Private, so only code in this file can create it.
 */
private class UsageTopBarContent(private val onBack: () -> Unit) {

    @Composable
    fun render() {
        ZTopAppBar(
            titleText = stringResource(R.string.used_in_ticket),
            containerColor = getToolbarColor(),
            iconRes = R.drawable.ic_menu_back_arrow,
            navigationLabel = stringResource(R.string.accessibility_content_nav_back_arrow),
            onNavigationIconClicked = onBack,
            actions = emptyList()
        )
    }
}
