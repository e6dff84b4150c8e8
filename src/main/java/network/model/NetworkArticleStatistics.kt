/*
 * Serializable set of per-article counters, such as views, likes and comments.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding fails when any counter is absent.
 */
@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkArticleStatistics")
data class NetworkArticleStatistics(
    val templateUsageCount: Int,
    val feedbackCount: Int,
    val dislikeCount: Int,
    val likeCount: Int,
    val attachmentCount: Int,
    val viewCount: Int,
    val usageCount: Int,
    val commentCount: Int,
)
