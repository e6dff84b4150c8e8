package network.model

import app.article.InteractedUser
import app.article2.ArticleInteractedUser
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.UserType

abstract class ArticleUserMappers {

    companion object {
        /**
         * Null firstName, photoURL and webUrl become empty strings, so the model never holds null
         * for them.
         */
        @JvmStatic
        fun NetworkInteractedUserWithAction.toUserModel(): ArticleInteractedUser =
                ArticleInteractedUser(
                        userId = user.id,
                        firstName = user.firstName ?: "",
                        lastName = user.lastName,
                        userImage = user.photoURL ?: "",
                        userType = user.type,
                        userEmail = user.emailId,
                        webUrl = user.webUrl ?: ""
                )


        /**
         * Name, photo and email fall back to empty strings; webUrl and type are passed on without
         * a fallback.
         */
        @JvmStatic
        fun InteractedUser.toUserModel(): ArticleInteractedUser =
                ArticleInteractedUser(
                        userId = userId,
                        firstName = firstName ?: "",
                        lastName = lastName ?: "",
                        userImage = photoUrl ?: "",
                        userEmail = emailId ?: "",
                        userType = type,
                        webUrl = webUrl
                )

        /**
         * Unlike toUserModel, firstName and photoUrl stay null here; only webUrl is defaulted to
         * an empty string.
         */
        @JvmStatic
        fun NetworkInteractedUserWithAction.toRequestBody(
                orgId: Long,
                articleId: Long,
                locale: String,
                actionSource: ArticleActionSource,
                userType: UserType
        ): InteractedUser {
            // source and userType hold the enum constant names, so renaming a constant changes the
            // value written.
            return InteractedUser(
                    orgId = orgId,
                    entityId = articleId,
                    langCode = locale,
                    action = action,
                    source = actionSource.name,
                    userType = userType.name,
                    userId = user.id,
                    firstName = user.firstName,
                    lastName = user.lastName,
                    photoUrl = user.photoURL,
                    emailId = user.emailId,
                    type = user.type,
                    webUrl = user.webUrl ?: ""
            )
        }
    }
}
