package app.articles.view

import kotlinx.serialization.Serializable

// Navigation destinations of the article screens (insights, feedback, history): type-safe
// Navigation Compose routes, one object each, carrying no arguments.

@Serializable
object InsightsOverViewSerializer

@Serializable
object LikeOverViewSerializer

@Serializable
object DislikeOverViewSerializer

@Serializable
object ViewInsightsOverviewSerializer

@Serializable
object UsedInTicketListScreenSerializer

@Serializable
object SourceBasedViewInsightsSerializer

@Serializable
object ResetOptionDialogSerializer

@Serializable
object ArticleFeedbackListSerializer

@Serializable
object AddFeedbackSerializer

@Serializable
object AddResolutionSerializer

@Serializable
object ArticleHistoryListRouteSerializer

@Serializable
object HistoryFilterRouteSerializer
