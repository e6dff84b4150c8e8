/*
 * Declares the decoded shape of a root category record, with its counts, permission flags,
 * department links, and optional translations and feedback-ticket preferences read through custom
 * serializers.
 */
package network.model

import common.FeedbackTicketConversionPreference
import common.FeedbackTicketConversionPreferenceSerializer
import common.Translations
import common.TranslationsSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name keeps the descriptor stable if the class moves. No property has a default,
 * so under default settings every key must be present in the input, even for nullable fields.
 */
@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkRootCategory")
data class NetworkRootCategory(
  val id: Long,
  val name: String,
  val description: String?,
  val order: Int,
  val primaryDepartmentId: Long,
  val associatedDepartmentIds: List<Long>,
  val sectionsCount: Long,
  val allArticlesCount: Long,
  val publicArticlesCount: Long,
  val canCurrentUserReview: Boolean,
  val canCurrentUserModerate: Boolean,
  val isReviewEnabled: Boolean,
  val isTrashed: Boolean,
  @Serializable(with = TranslationsSerializer::class)
  val translations: Translations?,
  @Serializable(with = FeedbackTicketConversionPreferenceSerializer::class)
  val feedbackTicketConversionPreference: FeedbackTicketConversionPreference?
)
