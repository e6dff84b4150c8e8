/*
 * Both extensions ignore the receiver class, returning the SqlDatabase schema or a new SqlDatabase
 * over the driver.
 */
package app.chat.model

import app.agent.photo.WafDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

fun KClass<*>.schemaOf(): SqlDriver.Schema = SqlDatabase.Schema
fun KClass<*>.newDatabase(driver: SqlDriver): WafDatabase = SqlDatabase(driver)
