/*
 * Converts interacted-user data between three shapes: a network record holding a user and an
 * action, the InteractedUser request record, and the ArticleInteractedUser model. A network record
 * can go straight to the model, or become an InteractedUser once org, article, locale and source
 * context are added. Each path replaces missing text with an empty string only at its own chosen
 * fields.
 */
package network.model

import app.article.InteractedUser
import app.article2.ArticleInteractedUser
import com.zoho.desk.constants.ArticleActionSource
import com.zoho.desk.constants.UserType

abstract class ArticleUserMappers {

    companion object {
        /**
         * Null firstName, photoURL and webUrl become empty strings, while lastName, emailId and
         * type are copied unchanged.
         */
        @JvmStatic
        fun NetworkInteractedUserWithAction.toUserModel(): ArticleInteractedUser =
                ArticleInteractedUser(
                        id = user.id,
                        firstName = user.firstName ?: "",
                        lastName = user.lastName,
                        photoURL = user.photoURL ?: "",
                        type = user.type,
                        emailId = user.emailId,
                        webUrl = user.webUrl ?: ""
                )


        /**
         * Unlike the network mapper, this one also turns a null lastName or email into an empty
         * string, but passes webUrl through unchanged.
         */
        @JvmStatic
        fun InteractedUser.toUserModel(): ArticleInteractedUser =
                ArticleInteractedUser(
                        id = userId,
                        firstName = firstName ?: "",
                        lastName = lastName ?: "",
                        photoURL = photoURL ?: "",
                        emailId = email ?: "",
                        type = type,
                        webUrl = webUrl
                )

        /**
         * Both enums are sent as their constant names. webUrl falls back to an empty string, but a
         * null firstName or photoURL stays null in the request.
         */
        @JvmStatic
        fun NetworkInteractedUserWithAction.toRequestBody(
                orgId: Long,
                articleId: Long,
                locale: String,
                actionSource: ArticleActionSource,
                userType: UserType
        ): InteractedUser {
            return InteractedUser(
                    orgId = orgId,
                    articleId = articleId,
                    locale = locale,
                    action = action,
                    actionSource = actionSource.name,
                    userType = userType.name,
                    userId = user.id,
                    firstName = user.firstName,
                    lastName = user.lastName,
                    photoURL = user.photoURL,
                    email = user.emailId,
                    type = user.type,
                    webUrl = user.webUrl ?: ""
            )
        }
    }
}
