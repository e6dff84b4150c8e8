/*
 * Resolution record for one feedback, with its creator and last modifier kept as User2 values.
 */
package app.article3

import network.model.User2

data class ArticleFeedbackResolution(
        val id: Long,
        val resolution: String,
        val feedbackId: Long,
        val contentType: String,
        val createdTime: String,
        val createdBy: User2,
        val modifiedTime: String,
        val modifiedBy: User2
)
