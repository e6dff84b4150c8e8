/*
 * Gives ArticleDatabase's class object a schema property and a newInstance factory, both backed by
 * KbDatabaseImpl.
 */
package app.kb.db

import app.article.ArticleDatabase
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import kotlin.reflect.KClass

internal val KClass<out ArticleDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
	get() = KbDatabaseImpl.KbSchema

internal fun KClass<out ArticleDatabase>.newInstance(driver: SqlDriver): ArticleDatabase = KbDatabaseImpl(driver)
