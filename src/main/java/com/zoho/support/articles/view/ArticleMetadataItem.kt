/*
 * Builds the created-by and last-updated rows of an article's detail screen as one lazy-list item.
 * Both timestamps are reformatted through DateTimeUtil and paired with agent data in
 * AgentIconWithAction values. AgentWithActionDate then draws them in a column, created row first.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zoho.support.R
import com.zoho.support.util.DateTimeUtil
import articles.composable.AgentIconWithAction
import articles.composable.AgentWithActionDate
import app.article3.Article

class ArticleMetadataItem(private val article: Article?, private val activity: ArticleDetailActivity) {

    @Composable
    fun LazyItemScope.Content() {
        val viewModel = activity.viewModel

        // The input pattern expects ISO-style timestamps with milliseconds and a literal Z. The
        // output pattern gives day, short month name, year and 12-hour time.
        val dateFormatInput = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        val dateFormatOutput = "dd MMM yyyy, hh:mm a"

        // The converted string is passed through normalizeAmPm before use, and the later !!
        // requires that result to be non-null.
        val createdDate = DateTimeUtil.normalizeAmPm(
            DateTimeUtil.convertDate(
                article?.createdTime,
                dateFormatInput,
                dateFormatOutput
            )
        )


        val updatedDate = DateTimeUtil.normalizeAmPm(
            DateTimeUtil.convertDate(
                article?.modifiedTime,
                dateFormatInput,
                dateFormatOutput
            )
        )

        val createdBy = AgentIconWithAction(
            activity.getString(R.string.created_by_label),
            article?.creatorId.toString(),
            article?.creatorName.toString(),
            article?.creatorPhotoUrl.toString(),
            createdDate!!
        )

        // When the view model reports feedback as shown, this row uses the latest version's
        // modifier id, name and photo; otherwise it uses the article's plain modifier fields. The
        // timestamp comes from modifiedTime in both cases.
        val updatedBy = AgentIconWithAction(
            activity.getString(R.string.last_updated_label),
            if (viewModel.isFeedbackShown) (article?.latestVersionModifierId).toString() else article?.modifierId.toString(),
            if (viewModel.isFeedbackShown) article?.latestVersionModifierName.toString() else article?.modifierName.toString(),
            if (viewModel.isFeedbackShown) article?.latestVersionModifierPhotoUrl.toString() else article?.modifierPhotoUrl.toString(),
            updatedDate!!
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 32.dp, bottom = 32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {

            AgentWithActionDate(createdBy)

            AgentWithActionDate(updatedBy)

        }
    }

}
