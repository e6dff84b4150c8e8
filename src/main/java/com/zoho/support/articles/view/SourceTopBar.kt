/*
 * Draws a top app bar titled with a string from the generative AI module's resources. Its
 * back-arrow navigation icon, which has an accessibility label, calls the supplied onBackClick.
 */
package com.zoho.support.articles.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.material3.ExperimentalMaterial3Api
import app.genai.compose.ZTopAppBar
import com.zoho.generativeai.R as GenAiR
import com.zoho.support.R
import toolbar.topBarColors

internal class SourceTopBar(private val onBackClick: () -> Unit) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun renderSourceTopBar() {
        // The container colour is taken from the shared topBarColors, and an empty actions list
        // supplies no action icons.
        ZTopAppBar(
            titleText = stringResource(GenAiR.string.generative_ai_source_singular),
            containerColor = topBarColors().containerColor,
            iconRes = R.drawable.ic_menu_back_arrow,
            navigationLabel = stringResource(R.string.accessibility_content_nav_back_arrow),
            onNavigationIconClicked = onBackClick,
            actions = emptyList()
        )
    }
}
