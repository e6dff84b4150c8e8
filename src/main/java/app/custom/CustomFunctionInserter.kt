/*
 * Room insert adapter that writes a CustomFunction into the CustomFunction table, replacing any
 * row that conflicts with a uniqueness constraint.
 */
package app.custom

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.custom.model.CustomFunction

class CustomFunctionInserter internal constructor() : EntityInsertAdapter<CustomFunction>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `CustomFunction` (`FUNCTION_NAME`,`FUNCTION_ID`,`DESCRIPTION`,`DEPARTMENT_ID`,`PORTAL_ID`,`id`) VALUES (?,?,?,?,?,?)"

  /**
   * Every text field is bound with bindText with no null check, unlike the button adapter's
   * function id; entityId fills the final `id` placeholder.
   */
  protected override fun bind(statement: SQLiteStatement, entity: CustomFunction) {
    statement.bindText(1, entity.name)
    statement.bindText(2, entity.functionId)
    statement.bindText(3, entity.description)
    statement.bindText(4, entity.departmentId)
    statement.bindText(5, entity.portalId)
    statement.bindLong(6, entity.entityId)
  }
}
