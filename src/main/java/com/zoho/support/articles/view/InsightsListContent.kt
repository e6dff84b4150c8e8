/*
 * Builds the article insights body from a ListMode. Grid shows a centered progress spinner, and
 * Compact shows either the statistics or an empty state. The statistics come from the activity's
 * view model. The article's view count sets the heading and the public share. The list in
 * viewModel.sections is grouped twice, once by user type for the three user rows and once by
 * action source for four fixed source tiles. Tapping a tile hands its tag and the
 * NavHostController to the activity, which opens the insights for that source.
 */
package com.zoho.support.articles.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zoho.support.R
import activities.list.compose.NoDataLayout
import app.colors.NoDataLayoutState
import articles.composable.InsightsTileMeta
import articles.composable.SourceTile
import articles.composable.UserTypeWithCount
import theme.flux.resolveTextStyle
import theme.flux.FluxComposeTheme
import app.articles2.ListMode

/**
 * Article insights content: total views, counts per user type and tiles per action source
 */
internal class InsightsListContent(
    private val activity: InsightsActivity,
    private val filter: NavHostController,
) {
    /**
     * Renders the complete screen content with loading, empty, and data states
     */
    @Composable
    fun renderState(state: ListMode) {
        // In this screen Grid stands for the loading state and Compact for the loaded content.
        when (state) {
            is ListMode.Grid -> {
                // Full screen loading indicator
                Box(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = FluxComposeTheme.currentTheme().primary
                    )
                }
            }

            is ListMode.Compact -> {
                val viewModel = activity.viewModel
                // A null article counts as zero views, which sends rendering to the empty layout
                // below.
                val viewCount = viewModel.article?.viewCount ?: 0
                // The scroll state is remembered so the scroll position survives recomposition of
                // the loaded content.
                val scrollState = rememberScrollState()
                // Only the article's view count chooses between statistics and the empty state, so
                // a count of zero shows the empty layout even when sections has entries.
                if (viewCount != 0) {
                    // Views exist: show the counts per user type and the source tiles
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(FluxComposeTheme.currentTheme().surface)
                            .verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.total_n_views, viewCount),
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
                            color = FluxComposeTheme.currentTheme().text,
                            style = resolveTextStyle(FluxComposeTheme.currentTypography().sectionTitle),
                        )

                        // Each insight record is bucketed by userType. The two maps below sum each
                        // bucket: actionCount gives the count shown for the row, and
                        // interactedUsersCount gives the total passed to it.
                        val sectionsMap = viewModel.sections.value.groupBy { it.userType }
                        val totalViews = viewCount

                        val groupedActions = sectionsMap.mapValues { it.value.sumOf { insight -> insight.actionCount } }
                        val groupedViews = sectionsMap.mapValues { it.value.sumOf { insight -> insight.interactedUsersCount } }

                        // A user type with no records falls back to 0 through the Elvis default.
                        val agentViews = groupedActions["AGENTS"]?.toInt() ?: 0
                        val registeredViews = groupedActions["REGISTERED_USERS"]?.toInt() ?: 0
                        // Public views are what the article total leaves after agent and
                        // registered views, floored at 0. With 100 total, 30 agent and 50
                        // registered views give 20. With 70 agent and 50 registered views the
                        // result would be -20, so 0 is shown.
                        val publicViews = maxOf(totalViews - (registeredViews + agentViews), 0)

                        UserTypeWithCount(
                            userType = "AGENTS",
                            count = agentViews,
                            total = groupedViews["AGENTS"]?.toInt() ?: 0,
                        )

                        UserTypeWithCount(
                            userType = "REGISTERED_USERS",
                            count = registeredViews,
                            total = groupedViews["REGISTERED_USERS"]?.toInt() ?: 0,
                        )

                        // The public count is derived rather than grouped, so no total from
                        // groupedViews is given to this row.
                        UserTypeWithCount(
                            userType = "PUBLIC_USERS",
                            isPublic = false,
                            count = publicViews,
                        )

                        HorizontalDivider(
                            modifier = Modifier.padding(top = 8.dp),
                            thickness = 0.5.dp,
                            color = FluxComposeTheme.currentTheme().outline,
                        )

                        Text(
                            text = stringResource(R.string.article_insight_sources),
                            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                            color = FluxComposeTheme.currentTheme().text,
                            style = resolveTextStyle(FluxComposeTheme.currentTypography().sectionTitle),
                        )

                        // The same sections are grouped a second time by actionSource, summing
                        // actionCount for each source.
                        val groupedSection = viewModel.sections.value.groupBy { it.actionSource }.mapValues { (_, sections) ->
                            sections.sumOf { it.actionCount }
                        }

                        // The four tiles are fixed and listed in display order. Each tile looks up
                        // its source key and shows 0 when that key is absent. Sections whose
                        // actionSource is not one of these four keys appear in no tile.
                        val content = listOf(
                            InsightsTileMeta(
                                0,
                                stringResource(R.string.knowledge_base),
                                "AGENT_VIEW",
                                groupedSection["AGENT_VIEW"]?.toInt() ?: 0,
                                true,
                            ),
                            InsightsTileMeta(
                                0,
                                stringResource(R.string.common_help_center),
                                "HELPCENTER",
                                groupedSection["HELPCENTER"]?.toInt() ?: 0,
                                true,
                            ),
                            InsightsTileMeta(
                                0,
                                stringResource(R.string.article_insight_action_src_asap_web),
                                "ASAP_WEB",
                                groupedSection["ASAP_WEB"]?.toInt() ?: 0,
                                true,
                            ),
                            InsightsTileMeta(
                                0,
                                stringResource(R.string.article_insight_action_src_asap_sdk),
                                "ASAP_SDK",
                                groupedSection["ASAP_SDK"]?.toInt() ?: 0,
                                true,
                            )
                        )

                        // Scrolling is handled by the enclosing column
                        LazyColumn(
                            modifier = Modifier
                                .heightIn(max = 10000.dp)
                                .padding(vertical = 16.dp),
                            userScrollEnabled = false,
                        ) {
                            // The enclosing verticalScroll gives the LazyColumn unbounded height,
                            // which the 10000.dp heightIn cap bounds. A tile click passes that
                            // tile's tag, one of the four source keys, together with the
                            // NavHostController to openSourceBasedInsights.
                            items(content) { item ->
                                SourceTile(item) { tile -> activity.openSourceBasedInsights(filter, tile.tag) }
                            }
                        }
                    }
                } else {
                    // This layout is shown when the article has no views or is null.
                    NoDataLayout(
                        NoDataLayoutState(
                            iconResource = R.drawable.ic_no_user_views,
                            primaryMessage = stringResource(R.string.no_views),
                        )
                    )
                }
            }
        }
    }
}
