package app.article3

/** The date that heads a group of history events; key is the date as shown. */
data class ArticleHistoryHeader(val key: String) : BaseEntity()
