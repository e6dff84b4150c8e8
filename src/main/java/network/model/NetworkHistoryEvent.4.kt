package network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * Sealed and serializable, so the JSON must carry a class discriminator naming the subclass.
 * Without an explicit SerialName, that name is the fully qualified class name, so moving or
 * renaming a subclass changes the JSON it accepts.
 */
@Serializable
sealed class NetworkHistoryEvent {

    abstract val articleId: Long
    /**
     * The subclass is chosen by the discriminator, not by this field, so a payload's event text
     * can disagree with its concrete type.
     */
    abstract val event: String
    abstract val eventTime: String
    abstract val locale: String
    abstract val user: User

    /***********  Event Specific Data  **************/

    @Serializable
    data class ContentUpdate(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
            val oldData: String?,
            val newData: String) : NetworkHistoryEvent()

    @Serializable
    data class CategoryUpdate(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
            val newCategoryNames: List<String>,
            val oldCategoryNames: List<String>) : NetworkHistoryEvent()

    @Serializable
    data class Commented(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
            val comment: String) : NetworkHistoryEvent()

    @Serializable
    data class Updated(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
            val oldArticleDetail: ArticleDetailJson?,
            val newArticleDetail: ArticleDetailJson?) : NetworkHistoryEvent()

    @Serializable
    data class Permalinked(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
            val articlePermalink: String?) : NetworkHistoryEvent()

    /**
     * Published and Unpublished have identical fields, so only the discriminator tells them apart.
     */
    @Serializable
    data class Published(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
            val ispublishedTime: String) : NetworkHistoryEvent()

    @Serializable
    data class Unpublished(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
            val ispublishedTime: String) : NetworkHistoryEvent()

    /**
     * Unshared and Shared also have identical fields. Nullable fields without a default must still
     * be present in the input, unless the Json instance relaxes that.
     */
    @Serializable
    data class Unshared(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
            val newRoleNames: List<String>,
            val isCommunityActivity: Boolean?,
            val articlePostId: Long?,
    ) : NetworkHistoryEvent()

    @Serializable
    data class Reassigned(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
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
            override val user: User,
            val newRoleNames: List<String>,
            val isCommunityActivity: Boolean?,
            val articlePostId: Long?,
    ) : NetworkHistoryEvent()

    /**
     * This serial name is pinned and does not follow this file's package, so it must stay exactly
     * as the producer sends it. oldTitle defaults to null, so the key may be missing; newTitle is
     * required.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TitleEdited")
    data class TitleEdited(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
            val oldTitle: String? = null,
            val newTitle: String) : NetworkHistoryEvent()

    /**
     * The tag arrays are kept as raw JsonArray, so elements of any JSON type decode without
     * failing.
     */
    @Serializable
    @SerialName("com.zoho.desk.data.network.model.NetworkHistoryEvent.TagsUpdated")
    data class TagsUpdated(
            override val articleId: Long,
            override val event: String,
            override val eventTime: String,
            override val locale: String,
            override val user: User,
            val newTags: JsonArray,
            val oldTags: JsonArray) : NetworkHistoryEvent()

    /** ************ Common models ***********/

    @Serializable
    data class User(
            val emailId: String?,
            val id: String,
            val name: String)
}
