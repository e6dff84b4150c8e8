/*
 * Models the history entries of an article as one closed family of kotlinx.serialization classes.
 * A JSON history item decoded as NetworkHistoryEvent becomes the subclass whose serial name
 * matches the item's class discriminator. The sealed base fixes five fields that every entry
 * shares, and each subclass repeats them as constructor properties, because only constructor
 * properties of a serializable class are written and read. The per-event fields hold
 * before-and-after values, either as typed strings and lists or as raw JsonObject and JsonArray
 * trees that are kept undecoded. A field with a null default lets its key be missing, while a
 * nullable field with no default still needs its key under default Json settings.
 */
package network.model

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serial names are fixed so that the polymorphic type values stay the same on the wire.
@Serializable
@SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent")
sealed class NetworkHistoryEvent {
    /**
     * Each subclass overrides this and the four properties below in its primary constructor, so
     * they are encoded with the subclass's own fields rather than by the base class; being
     * non-null without defaults, all five keys are required in every entry.
     */
    abstract val articleId: Long
    abstract val locale: String
    /**
     * Kept as sent; the subclass chosen on decoding comes from the class discriminator, not from
     * this value, so nothing here checks that the two agree.
     */
    abstract val event: String
    abstract val eventTime: String
    abstract val user: User2

    /**
     * addedCommentData is a var with a null default, so it may be absent from the input and can be
     * assigned after decoding; as a constructor property it takes part in equals, hashCode and
     * copy, so filling it in changes how the instance compares.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.CommentAdded")
    data class CommentAdded(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val addedCommentId: Long,
        var addedCommentData: JsonObject? = null
    ) : NetworkHistoryEvent()
    /**
     * Same shape as CommentAdded: the id is required, while editedCommentData stays a raw
     * JsonObject whose contents must be read by key.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.CommentEdited")
    data class CommentEdited(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val editedCommentId: Long,
        var editedCommentData: JsonObject? = null
    ) : NetworkHistoryEvent()

    /**
     * Both permission values are required strings with no default, so an entry missing either key
     * fails to decode.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.DisplayPermissionUpdated")
    data class DisplayPermissionUpdated(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldDisplayPermission: String,
        val newDisplayPermission: String
    ) : NetworkHistoryEvent()

    /**
     * The metrics stay raw JsonArray trees, so elements of any JSON kind are accepted and nothing
     * checks that the old and new arrays match in size or shape.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.MetricsCleared")
    data class MetricsCleared(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldMetrics: JsonArray,
        val newMetrics: JsonArray
    ) : NetworkHistoryEvent()


    @Serializable
    data class SeoTitleUpdated(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldSEOTitle: String? = null,
        val newSEOTitle: String? = null,
    ): NetworkHistoryEvent()

    /**
     * Both section names are required non-null strings, so an entry whose oldSection is missing or
     * null cannot decode into this class.
     */
    @Serializable
    data class SectionChanged(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldSection: String,
        val newSection: String,
    ): NetworkHistoryEvent()



    /***********  Event Specific Data  **************/

    @Serializable
    data class ContentUpdate(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val oldData: String?,
            val newData: String) : NetworkHistoryEvent()

    /**
     * Both lists are non-null with no default: an empty JSON array is accepted, but a missing or
     * null key fails. The new names come before the old ones in constructor order, which matters
     * for positional calls and componentN.
     */
    @Serializable
    data class CategoryUpdate(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val newCategoryNames: List<String>,
            val oldCategoryNames: List<String>) : NetworkHistoryEvent()

    /**
     * Holds only the comment text as a string, unlike the Comment classes above, which carry an id
     * plus a raw JsonObject.
     */
    @Serializable
    data class Commented(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val comment: String) : NetworkHistoryEvent()

    /**
     * Both details are nullable without defaults, so each key must appear but may be null; how a
     * present detail is parsed is up to ArticleDetailJson.
     */
    @Serializable
    data class Updated(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val oldArticleDetail: ArticleDetailJson?,
            val newArticleDetail: ArticleDetailJson?) : NetworkHistoryEvent()

    /**
     * articlePermalink is nullable with no default; PermalinkEdited below carries the old and new
     * permalinks instead.
     */
    @Serializable
    data class Permalinked(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val articlePermalink: String?) : NetworkHistoryEvent()

    /**
     * Published and Unpublished have identical fields, so only the class discriminator tells them
     * apart; ispublishedTime is a required string and stays unparsed.
     */
    @Serializable
    data class Published(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val ispublishedTime: String) : NetworkHistoryEvent()

    @Serializable
    data class Unpublished(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val ispublishedTime: String) : NetworkHistoryEvent()

    /**
     * Same fields as Shared; newRoleNames is required, while isCommunityActivity and articlePostId
     * are nullable but, lacking defaults, must still be present under default Json settings.
     */
    @Serializable
    data class Unshared(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val newRoleNames: List<String>,
            val isCommunityActivity: Boolean?,
            val articlePostId: Long?,
    ) : NetworkHistoryEvent()

    /**
     * All four values are nullable without defaults, so an entry can carry only a user change or
     * only a team change, with the other pair set to null.
     */
    @Serializable
    data class Reassigned(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val assignee: String?,
            val oldAssignee: String?,
            val oldTeam: String?,
            val newTeam: String?) : NetworkHistoryEvent()

    @Serializable
    data class Shared(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val newRoleNames: List<String>,
            val isCommunityActivity: Boolean?,
            val articlePostId: Long?,
    ) : NetworkHistoryEvent()

    /**
     * oldTitle has a null default and may be absent, but newTitle is required, so an entry without
     * it fails to decode.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TitleEdited")
    data class TitleEdited(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val oldTitle: String? = null,
            val newTitle: String) : NetworkHistoryEvent()

    /**
     * Unlike TagsAdded and TagsDeleted, which carry one array each, this keeps both tag arrays,
     * with new before old in constructor order.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TagsUpdated")
    data class TagsUpdated(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User2,
            val newTags: JsonArray,
            val oldTags: JsonArray) : NetworkHistoryEvent()

    /** ************ Common models ***********/

    @Serializable
    data class User(
            val emailId: String?,
            val id: String,
            val name: String)

    /**
     * newTranslationOwner is required and oldTranslationOwner is optional; because the default
     * comes last, Kotlin callers can omit it positionally.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TranslationOwnerChanged")
    data class TranslationOwnerChanged(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val newTranslationOwner: String,
        val oldTranslationOwner: String? = null
    ) : NetworkHistoryEvent()

    /**
     * Here the optional old value comes before the required new one, so Kotlin callers that omit
     * oldLanguage must pass newLanguage by name.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TranslationSourceLanguageUpdated")
    data class TranslationSourceLanguageUpdated(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldLanguage: String? = null,
        val newLanguage: String
    ) : NetworkHistoryEvent()

    /**
     * Any event type without its own class; it carries no value.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.CommonEvent")
    data class CommonEvent(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2
    ) : NetworkHistoryEvent()

    /**
     * Follows the same comment id plus JsonObject pattern; trashedCommentData is likewise a
     * mutable var that takes part in equality.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.CommentTrashed")
    data class CommentTrashed(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val trashedCommentId: Long,
        var trashedCommentData: JsonObject? = null
    ) : NetworkHistoryEvent()

    /**
     * Both permalinks default to null, so an entry with neither key decodes to a PermalinkEdited
     * holding two nulls.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.PermalinkEdited")
    data class PermalinkEdited(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldPermalink: String? = null,
        val newPermalink: String? = null
    ) : NetworkHistoryEvent()

    /**
     * Both values default to null; nothing checks that they differ or that either one is present.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.SeoStatusChanged")
    data class SeoStatusChanged(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldSEOStatus: String? = null,
        val newSEOStatus: String? = null
    ) : NetworkHistoryEvent()

    /**
     * Status values stay plain strings; no set of allowed values is enforced here.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.StatusChanged")
    data class StatusChanged(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldStatus: String? = null,
        val newStatus: String? = null
    ) : NetworkHistoryEvent()

    /**
     * addedTags is required; an empty JsonArray is accepted, and the element types are not
     * checked.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TagsAdded")
    data class TagsAdded(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val addedTags: JsonArray
    ) : NetworkHistoryEvent()

    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TagsDeleted")
    data class TagsDeleted(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val deletedTags: JsonArray
    ) : NetworkHistoryEvent()

    /**
     * Only the created version is recorded, as an optional string, and VersionReverted below
     * carries only newVersion in the same way.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.VersionCreated")
    data class VersionCreated(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val createdVersion: String? = null
    ) : NetworkHistoryEvent()

    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.VersionReverted")
    data class VersionReverted(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val newVersion: String? = null
    ) : NetworkHistoryEvent()

    /**
     * VersionUpdated and TranslationSourceVersionUpdated have the same oldVersion and newVersion
     * fields, so their serial names alone keep them apart on decoding.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.VersionUpdated")
    data class VersionUpdated(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldVersion: String? = null,
        val newVersion: String? = null
    ) : NetworkHistoryEvent()

    /**
     * Translation state values are kept as strings, and either one may be missing from the input.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TranslationStateUpdated")
    data class TranslationStateUpdated(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldTranslationState: String? = null,
        val newTranslationState: String? = null
    ) : NetworkHistoryEvent()

    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TranslationSourceVersionUpdated")
    data class TranslationSourceVersionUpdated(
        override val articleId: Long,
        override val event: String,
        override val eventTime: String,
        override val locale: String,
        override val user: User2,
        val oldVersion: String? = null,
        val newVersion: String? = null
    ) : NetworkHistoryEvent()
}
