package support

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The analytics database's upgrade steps, version n to n + 1. The project keeps no record of what
 * changed between its versions, so a step runs no SQL.
 */
object DatabaseMigrations {
    private fun step(from: Int) = object : Migration(from, from + 1) {
        override fun migrate(db: SupportSQLiteDatabase) {}
    }

    fun migration1(): Migration = step(1)
    fun migration2(): Migration = step(2)
    fun migration3(): Migration = step(3)
    fun migration4(): Migration = step(4)
    fun migration5(): Migration = step(5)
    fun migration6(): Migration = step(6)
    fun migration7(): Migration = step(7)
    fun migration8(): Migration = step(8)
    fun migration9(): Migration = step(9)
}
