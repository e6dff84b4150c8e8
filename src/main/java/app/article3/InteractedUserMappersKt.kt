package app.article3

import app.article2.ArticleInteractedUser

internal fun ArticleInteractedUser.toInteractedUser() : InteractedUser {
    // Arguments are positional, so reordering InteractedUser's fields would silently swap these
    // values.
    return InteractedUser(userId, firstName, lastName, photoUrl, emailId, type, webUrl)
}
