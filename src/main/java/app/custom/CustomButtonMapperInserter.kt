/*
 * Room insert adapter that writes a CustomButtonMapper into the CustomButtonMapper table,
 * replacing any row that conflicts with a uniqueness constraint.
 */
package app.custom

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.custom.model.CustomButtonMapper

class CustomButtonMapperInserter internal constructor() : EntityInsertAdapter<CustomButtonMapper>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `CustomButtonMapper` (`LAYOUT_ID`,`BUTTON_ID`,`DEPARTMENT_ID`,`PORTAL_ID`,`id`) VALUES (?,?,?,?,?)"

  /**
   * Indexes are 1-based and must match the column order in createQuery; entityId goes last, into
   * `id`.
   */
  protected override fun bind(statement: SQLiteStatement, entity: CustomButtonMapper) {
    statement.bindText(1, entity.layoutId)
    statement.bindText(2, entity.buttonId)
    statement.bindText(3, entity.departmentId)
    statement.bindText(4, entity.portalId)
    statement.bindLong(5, entity.entityId)
  }
}
