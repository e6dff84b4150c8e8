package obratia

import androidx.room.g_2
import app.velmetia.ModuleView
import x5.d_2

/**
 * @suppress
 */
internal class ModuleViewDeleteAdapter :
    g_2<ModuleView>() {
  
  /**
   * A row is deleted only when its view, department and org ids all match.
   */
  protected override fun b(): String = "DELETE FROM `ObraTia` WHERE `VIEW_ID` = ? AND `DEPARTMENT_ID` = ? AND `ORG_ID` = ?"
  
  /**
   * Positions 1 to 3 follow the order of the placeholders in the SQL above.
   */
  protected override fun a(statement: d_2, entity: ModuleView) {
    statement.o(1, entity.viewId)
    statement.o(2, entity.departmentId)
    statement.o(3, entity.orgId)
  }
}
