/*
 * Copies an ArticleInteractedUser's fields by position into an InteractedUser, so the argument
 * order must match the constructor.
 */
package app.article3

import app.article2.ArticleInteractedUser

internal fun ArticleInteractedUser.toInteractedUser() : InteractedUser {
    return InteractedUser(id, firstName, lastName, photoURL, emailId, type, webUrl)
}
