/*
 * Draws the like and dislike buttons with the article's counts as one lazy-list item. Taps reach
 * the activity through callback objects that are remembered per activity.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.desk.constants.ArticleVote
import articles.composable.LikeDislikeContainer
import app.article3.Article

class VoteButtonsItem(private val article: Article, private val activity: ArticleDetailActivity) {

    @Composable
    fun LazyItemScope.Content() {
        // liked is null when myVote is null, true when myVote equals the LIKE database value, and
        // false for any other non-null value.
        LikeDislikeContainer(
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 32.dp, end = 16.dp, bottom = 0.dp),
            article.likeCount, article.dislikeCount,
            remember(activity) { OnLikeClickReference(activity) },
            remember(activity) { OnDislikeClickReference(activity) },
            liked = article.myVote?.equals(ArticleVote.LIKE.getDbValue())

        )
    }

}
