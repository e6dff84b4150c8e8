/*
 * Defines a serializable data record for an article: identifiers, locale and translation state,
 * text content, version and review status, engagement counters, audit users, attachments,
 * translations and category metadata, decoded and encoded through kotlinx.serialization.
 */
package network.model

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name replaces the Kotlin class name in the serial descriptor. Properties with
 * defaults may be absent from input; the rest are required, so under default Json settings a
 * missing key fails decoding. latestPublishedVersion may be null but has no default. seo stays an
 * undecoded JsonObject.
 */
@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkArticle")
data class NetworkArticle(
    val id : Long,
    val rootCategoryId : Long,
    val categoryId : Long,
    val departmentId : Long,
    val authorId : Long,
    val translationState : String,
    val locale : String,
    val sourceLocale: String,
    val title : String,
    val summary : String,
    val answer : String? = null,
    val status : String,
    val latestVersionStatus : String,
    val permission : String,
    val latestVersion : String,
    val latestPublishedVersion : String?,
    val expiryDate : String? = null,
    val position : Int,
    val permalink : String,
    val portalUrl : String,
    val tags : List<String> = emptyList(),
    val myVote : String? = null,
    val viewCount : Int,
    val likeCount : Int,
    val dislikeCount : Int,
    val commentCount : Int,
    val attachmentCount : Int,
    val feedbackCount : Int,
    val usageCount : Int,
    val createdTime : String,
    val createdBy : User,
    val modifiedTime : String,
    val modifiedBy : User,
    val latestVersionModifiedBy : User,
    val reviewedTime : String? = null,
    val reviewedBy : User? = null,
    val attachments : List<NetworkArticleAttachment> = emptyList(),
    val availableLocaleTranslations: List<NetworkArticleTranslation> = emptyList(),
    val seo : JsonObject? = null,
    val isTrashed : Boolean,
    val category : CategoryMeta,
    val isTemplate : Boolean,
    val isLocked : Boolean,
    val translationId : Long,
    val webUrl: String,
)
