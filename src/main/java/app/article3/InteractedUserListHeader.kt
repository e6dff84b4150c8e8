/*
 * Entry sharing the InteractedUserBase type that bundles an action, title, string count and nested
 * insight list; userType defaults to null.
 */
package app.article3

import com.zoho.desk.constants.ArticleAction
import com.zoho.desk.constants.UserType

data class InteractedUserListHeader(
    override val id: Long,
    val totalCount: String,
    val action: ArticleAction,
    val insights: List<InteractedUserBase>,
    val listTitle: String,
    val userType: UserType? = null
) : InteractedUserBase()
