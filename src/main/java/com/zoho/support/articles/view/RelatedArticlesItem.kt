/*
 * Shows the view model's related articles between two thin, theme-coloured dividers as one
 * lazy-list item, with selection routed through SubTabSelectedRef.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import relatedarticles.RelatedArticlesList
import theme.flux.FluxComposeTheme

class RelatedArticlesItem(private val activity: ArticleDetailActivity) {

    @Composable
    fun LazyItemScope.Content() {

        HorizontalDivider(thickness = 0.5.dp, color = FluxComposeTheme.currentTheme().dividerColor)
        val viewModel = activity.viewModel
        // The list is read here during composition and handed unchanged to RelatedArticlesList.
        val relatedArticles = viewModel.relatedArticles.value
        Column(
            Modifier,
            Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Keying remember on the activity keeps one callback instance across recompositions
            // and builds a new one only when the activity changes.
            RelatedArticlesList(relatedArticles, remember(activity) { SubTabSelectedRef(activity) })
        }


        HorizontalDivider(thickness = 0.5.dp, color = FluxComposeTheme.currentTheme().dividerColor)
    }

}
