/*
 * Copies app.article2.ArticleInsights field for field into the app.article3 class of the same
 * name.
 */
package app.article3

import app.article2.ArticleInsights

fun ArticleInsights.toArticleInsights(): app.article3.ArticleInsights {
    return app.article3.ArticleInsights(
        actionSource = actionSource,
        userType = userType,
        actionCount = actionCount,
        interactedUsersCount = interactedUsersCount
    )
}
