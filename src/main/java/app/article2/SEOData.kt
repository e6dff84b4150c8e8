/*
 * Holds an isEnabled flag with nullable keywords, description and title text.
 */
package app.article2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding needs every key present, even when its value is null.
 */
@Serializable
@SerialName("com.zoho.desk.domain.model.SEOData")
data class SEOData(
    val keywords: String?,
    val isEnabled: Boolean,
    val description: String?,
    val title: String?
)
