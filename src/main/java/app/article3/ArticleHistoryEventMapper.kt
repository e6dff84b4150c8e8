/*
 * Copies an app.article2.ArticleHistoryEvent field for field into the app.article3 class of the
 * same name, keeping nullable values as they are.
 */
package app.article3

import app.article2.ArticleHistoryEvent

fun ArticleHistoryEvent.toArticleHistoryEvent(): app.article3.ArticleHistoryEvent {
    return app.article3.ArticleHistoryEvent(
        articleId = articleId,
        locale = locale,
        event = event,
        eventTime = eventTime,
        oldValue = oldValue,
        newValue = newValue,
        userId = userId,
        userName = userName,
        userPhotoUrl = userPhotoUrl
    )
}
