package com.zoho.support.articles.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import appbar.TopAppBar
import com.zoho.support.R
import toolbar.getToolbarColor

/**
 * Same back-arrow layout as UsageTopBarContent; only the title resource differs, and no actions
 * are shown.
 */
private class ViewInsightsTopBarContent(private val onBack: () -> Unit) {

    @Composable
    fun render() {
        TopAppBar(
            title = stringResource(R.string.title_views),
            loadingColor = getToolbarColor(),
            iconRes = R.drawable.ic_menu_back_arrow,
            contentDescription = stringResource(R.string.accessibility_content_nav_back_arrow),
            onClick = onBack,
            actions = emptyList()
        )
    }
}
