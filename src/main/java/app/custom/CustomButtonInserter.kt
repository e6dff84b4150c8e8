/*
 * Room insert adapter that writes one CustomButtons entity into the CustomButton table.
 * createQuery supplies SQL with eleven placeholders, and bind fills them from the entity's fields
 * in the same column order.
 */
package app.custom

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import app.custom.model.CustomButtons

class CustomButtonInserter internal constructor() : EntityInsertAdapter<CustomButtons>() {
  /**
   * INSERT OR REPLACE makes a row that conflicts with a uniqueness constraint overwrite the
   * existing row instead of failing.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `CustomButton` (`SEQUENCE_NUMBER`,`MODULE`,`NAME`,`LOCATION`,`BUTTON_ID`,`VISIBILITY_TYPE`,`TYPE`,`DEPARTMENT_ID`,`PORTAL_ID`,`FUNCTION_ID`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: CustomButtons) {
    statement.bindLong(1, entity.sequenceNumber)
    statement.bindText(2, entity.module)
    statement.bindText(3, entity.name)
    statement.bindText(4, entity.location)
    statement.bindText(5, entity.buttonId)
    statement.bindText(6, entity.visibilityType)
    statement.bindText(7, entity.type)
    statement.bindText(8, entity.departmentId)
    statement.bindText(9, entity.portalId)
    // Function id is the only field checked for null here; copying it to a local lets the smart
    // cast hold, and a missing id stores SQL NULL in FUNCTION_ID.
    val functionId = entity.customFunctionId
    if (functionId == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, functionId)
    }
    statement.bindLong(11, entity.entityId)
  }
}
