package com.zoho.support.articles.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import appbar.TopAppBar
import com.zoho.support.R
import toolbar.getToolbarColor

/**
 * Back-arrow bar with no actions; onBack is passed straight through as the icon's click handler.
 */
private class UsageTopBarContent(private val onBack: () -> Unit) {

    @Composable
    fun render() {
        TopAppBar(
            title = stringResource(R.string.used_in_ticket),
            loadingColor = getToolbarColor(),
            iconRes = R.drawable.ic_menu_back_arrow,
            contentDescription = stringResource(R.string.accessibility_content_nav_back_arrow),
            onClick = onBack,
            actions = emptyList()
        )
    }
}
