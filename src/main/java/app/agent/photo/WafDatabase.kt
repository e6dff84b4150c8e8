/*
 * SQLDelight database handle whose queries property exposes BotDao; Schema and invoke both
 * delegate to the schemaOf and newDatabase helpers for this interface.
 */
package app.agent.photo

import app.chat.model.newDatabase
import app.chat.model.schemaOf
import app.session3.BotDao
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

public interface WafDatabase : Transacter {
    public val queries: BotDao

    public companion object {
        public val Schema: SqlDriver.Schema
            get() = WafDatabase::class.schemaOf()

        public operator fun invoke(driver: SqlDriver): WafDatabase =
            WafDatabase::class.newDatabase(driver)
    }
}
