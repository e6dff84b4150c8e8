package app.articles

import kotlinx.serialization.Serializable

/** Body of the server's batchCall request: several API requests sent as one. */
@Serializable
data class BatchCallBody<T>(val requests: List<BatchCallEntryPayload<T>>)

/** One request of a batchCall: its name (the key of its answer), path, HTTP method and query parameters. */
@Serializable
data class BatchCallEntryPayload<T>(
    val name: String,
    val resourceUri: String,
    val method: String,
    val params: T,
)

/** Query parameters of an articleInsights/count request. */
@Serializable
data class InsightsCountParams(
    val articleId: String,
    val duration: String,
    val action: String,
    val fields: String,
    val actionSource: String,
    val userType: String,
)
