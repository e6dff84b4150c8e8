package com.zoho.support.articles.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import appbar.TopAppBar
import com.zoho.generativeai.R as GenAiR
import com.zoho.support.R
import toolbar.topBarColors

/**
 * The bar handles no back logic itself and only invokes the supplied callback.
 */
internal class SourceTopBar(private val onBackClick: () -> Unit) {
    @Composable
    fun renderSourceTopBar() {
        // The title string comes from the generative AI module's resources. An empty items list
        // means no action icons are shown.
        TopAppBar(
            title = stringResource(GenAiR.string.generative_ai_source_singular),
            colors = topBarColors(),
            navigationIcon = R.drawable.ic_menu_back_arrow,
            navigationIconDescription = stringResource(R.string.accessibility_content_nav_back_arrow),
            onNavigationClick = onBackClick,
            items = emptyList()
        )
    }
}
