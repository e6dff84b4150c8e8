/*
 * Wraps the article header as the body of a lazy-list item, reading the view model's
 * isFeedbackShown flag from the activity each time content is composed.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.article3.Article
import articles.composable.ArticleHeader

class ArticleItemContentLambda(
    private val article: Article,
    private val activity: ArticleDetailActivity,
) {
    @Suppress("FunctionName")
    @Composable
    fun LazyItemScope.content() =
        ArticleHeader(
            article,
            activity.viewModel.isFeedbackShown,
        )
}
