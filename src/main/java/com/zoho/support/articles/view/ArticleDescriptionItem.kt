/*
 * Renders an article's tags as one lazy-list item through TagsContainer, inset 16dp at the sides
 * and 32dp from the top, with no bottom padding.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import articles.composable.TagsContainer
import app.article3.Article

class ArticleDescriptionItem(private val article: Article) {

    @Composable
    fun LazyItemScope.Content() {
       TagsContainer(Modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 0.dp), article.tags)
    }

}
