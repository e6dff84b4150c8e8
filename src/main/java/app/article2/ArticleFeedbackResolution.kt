/*
 * Records how a feedback entry was resolved, and who created and last changed that resolution, as
 * a serializable value.
 */
package app.article2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import network.model.User2

/**
 * The fixed serial name, not the Kotlin class name, identifies this type in serialized data.
 */
@Serializable
@SerialName("com.zoho.desk.domain.model.ArticleFeedbackResolution")
data class ArticleFeedbackResolution(
    val id: Long,
    val resolution: String,
    val feedbackId: Long,
    val contentType: String,
    val createdTime: String,
    val createdBy: User2,
    val modifiedTime: String,
    val modifiedBy: User2,
)
