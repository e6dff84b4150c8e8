/*
 * Carries one article translation record decoded with kotlinx.serialization; no field has a
 * default, so a missing key fails decoding.
 */
package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName sets the descriptor name apart from this class's package, and latestPublishedVersion
 * is the only field that accepts null.
 */
@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkArticleTranslation")
data class NetworkArticleTranslation(val translationId: Long, val authorId: Long, val status: String,
                                     val latestVersionStatus: String, val latestPublishedVersion: String?,
                                     val latestVersion: String, val translationState: String,
                                     val href: String, val locale: String, val isTrashed: Boolean,
                                     val isLocked: Boolean)
